/*
 * Describes one ad event for the advertisements list that BannerApi.updateLogs puts into its
 * request body, naming the advertisement, ad space code and material along with the event type and
 * time.
 */
package com.torderix.metro.bwtadui.api.entity;

public class UpdateAdvertInfo {
    /**
     * Field names use snake_case, so a serializer that writes fields by name emits these exact
     * keys, and renaming a field would change the reported key.
     */
    private String advertisement_id;
    private long event_time; //毫秒值时间
    private String adspace_code;
    private int ad_materiel_id;
    private String event_type;

    public String getAdvertisement_id() {
        return advertisement_id;
    }

    public void setAdvertisement_id(String advertisement_id) {
        this.advertisement_id = advertisement_id;
    }

    public long getEvent_time() {
        return event_time;
    }

    public void setEvent_time(long event_time) {
        this.event_time = event_time;
    }

    public String getAdspace_code() {
        return adspace_code;
    }

    public void setAdspace_code(String adspace_code) {
        this.adspace_code = adspace_code;
    }

    public int getAdMateriel_id() {
        return ad_materiel_id;
    }

    public void setAdMateriel_id(int adMateriel_id) {
        this.ad_materiel_id = adMateriel_id;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }
}
