package com.dallelix.insurance.anysign;

public final class AnysignResources {
    public final static class IdHolder {
        /**
         * Raw resource that loadTemplate reads whole as the contract template.
         */
        public static final int resId = 2131623944;// 合同文件的ID
    }
}
