/*
 * Extends the read adapter with setters for most of its properties, so a single object can be both
 * read and changed. No setter is declared for the wrapped primitive type or the datalog path
 * participant.
 */
package com.velvedex.ip.ismserver;

public interface GUITemplateReadWriteAdapter extends GUITemplateReadAdapter {
    public void setLabel(String label);
    public void setMaxLength(int maxLength);
    public void setDefaultValue(String defaultValue);
    public void setClone(int clone);
    public void setExtras(String extras);
    public void setRequired(boolean required);
    public void setName(String name);
    public void setShortName(String shortName);
    public void setValue(String value);
    public void setType(String type);
    public void setSelectionListValues(String []values);
    public void setLook(String look);
    public void setShown(boolean shown);
    public void setTansaxMode(boolean transaxMode);
    public void setHidden(boolean hidden);
}
