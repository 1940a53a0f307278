/*
 * Holds one ID type with its name and number pattern, plus a local selection flag.
 */
package com.torderix.metro.authid.entity;

/**
 * 证件类型：编码（01 身份证）、名称、证件号校验正则；selected 为本地选中状态
 */
public class CertInfoResult {

    private String id_type;
    private String id_type_name;
    private String id_regularity;
    /**
     * transient, so Java serialization and serializers that honor the modifier skip it. It starts
     * false on each new object, so selection must be set again after a fresh load.
     */
    private transient boolean selected;

    public String getId_type() {
        return id_type;
    }

    public void setId_type(String id_type) {
        this.id_type = id_type;
    }

    public String getId_type_name() {
        return id_type_name;
    }

    public void setId_type_name(String id_type_name) {
        this.id_type_name = id_type_name;
    }

    public String getId_regularity() {
        return id_regularity;
    }

    /**
     * The pattern is stored as text; callers compile or match it themselves.
     */
    public void setId_regularity(String id_regularity) {
        this.id_regularity = id_regularity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
