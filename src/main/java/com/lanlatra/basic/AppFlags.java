package com.lanlatra.basic;

public final class AppFlags {
    /** Null until a build or a server decides; ConfigBean.isSwitchOn then defaults to on. */
    public static Boolean switchOn;
}
