package com.zalvodex.sbdrive.ma_objects;

// Model with get set methods
public class Template {

    private int mTempletId;
    private String mTempletText;
    private boolean isCustomTemplate;


    public Template(){}

    public Template(int templetId, String templetText, boolean isCustom) {
        super();
        this.mTempletId = templetId;
        this.mTempletText = templetText;
        this.isCustomTemplate  = isCustom;
    }

    public int getId() {
        return mTempletId;
    }

    public void setId(int id) {
        this.mTempletId = id;
    }

    public String getText() {
        return mTempletText;
    }

    public void setText(String text) {
        this.mTempletText = text;
    }

    public boolean isCustomTemplate() {
        return isCustomTemplate;
    }

    public void setCustomTemplate(boolean isCustom) {
        this.isCustomTemplate = isCustom;
    }

}
