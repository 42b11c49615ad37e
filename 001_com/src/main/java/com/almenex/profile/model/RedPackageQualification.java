package com.almenex.profile.model;

import java.io.Serializable;

public class RedPackageQualification implements Serializable {

    private boolean CanGet;
    private String Msg;

    public boolean isCanGet() {
        return CanGet;
    }

    public void setCanGet(boolean canGet) {
        CanGet = canGet;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    @Override
    public String toString() {
        return "RedPackageQualification{" +
                "CanGet=" + CanGet +
                ", Msg='" + Msg + '\'' +
                '}';
    }
}
