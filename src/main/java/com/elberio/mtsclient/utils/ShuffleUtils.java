package com.elberio.mtsclient.utils;

import java.math.BigInteger;

public class ShuffleUtils {

    private static long getX(String guid) {
        long x = -1;
        String regex = "[a-fA-F0-9]{8}\\-[a-fA-F0-9]{4}\\-[a-fA-F0-9]{4}\\-[a-fA-F0-9]{4}\\-[a-fA-F0-9]{12}";

        if (guid.matches(regex)) {
            String[] guids = guid.split("-");
            // The last two groups give 16 hex digits, or 64 bits. longValue keeps the low 64 bits,
            // so x may be negative. The regex lets only hex digits through to BigInteger.
            BigInteger bi = new BigInteger(guids[guids.length - 2] + guids[guids.length - 1], 16);

            x = bi.longValue();
        }

        return x;
    }

    private static long getY(long x, long f) {
        return x % f;
    }

    private static long getZ(long y) {
        return Math.abs(y);
    }

    private static long getW(long z, int n) {
        return z % n;
    }

    private static int getP(long w) {
        return (int) w;
    }

    /**
     * @param guid 16进制的guid
     * @param f    随机数
     * @param n    当前试卷size
     * @return 位置，guid无效时返回-1
     */
    public static int getPosition(String guid, long f, int n) {
        // For example x=100 and f=7 give y=2, then n=5 gives position 2. If f or n is 0, % throws
        // ArithmeticException.
        int position = -1;
        long x = getX(guid);

        if (x != -1) {
            long y = getY(x, f);
            long z = getZ(y);
            long w = getW(z, n);

            position = getP(w);
        }

        return position;
    }

}
