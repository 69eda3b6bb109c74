/* Stand-in for Google's in-app billing helper Inventory (billing stand-in; see README): nothing of it is read. */
package com.billing.util;

public class Inventory {
}
