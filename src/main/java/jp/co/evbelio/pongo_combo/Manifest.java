package jp.co.evbelio.pongo_combo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name that gates delivery of cloud messages to this package.
         */
        public static final String C2D_MESSAGE="jp.co.evbelio.pongo_combo.permission.C2D_MESSAGE";
    }
}
