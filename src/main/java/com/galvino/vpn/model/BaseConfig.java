/*
 * Base for configs saved as Gson JSON in preferences under "model_" plus the simple class name,
 * e.g. model_MainConfig. fetchString returns that JSON, or "" when nothing is saved. generateMD5
 * hashes only the Expose-annotated fields.
 */
package com.galvino.vpn.model;

import com.galvino.vpn.App;
import com.galvino.vpn.utils.EnyUtils;
import com.galvino.vpn.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

abstract public class BaseConfig implements Serializable {

    abstract public BaseConfig fetch();

    public String generateMD5() {
        return EnyUtils.getMd5(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this));
    }

    public void store() {
        Gson g = new Gson();
        g.toJson(this);
        SPUtil.getPreferences().put(App.getContext(), "model_" + this.getClass().getSimpleName(), g.toJson(this));
    }

    String fetchString() {
        return (String) SPUtil.getPreferences().get(App.getContext(), "model_" + this.getClass().getSimpleName(), "");
    }

}
