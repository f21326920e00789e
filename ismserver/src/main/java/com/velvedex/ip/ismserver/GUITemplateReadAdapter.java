/*
 * Declares read access to one template field's settings (label, limits, default and current
 * values, type, look, selection values and visibility flags) and redeclares clone as public.
 */
package com.velvedex.ip.ismserver;

public interface GUITemplateReadAdapter {
    public Object clone();
    public String getLabel();
    public int getMaxLength();
    public String getDefaultValue();
    public int getClone();
    public String getExtras();
    public boolean isRequired();
    public String getName();
    public String getShortName();
    public String getValue();
    public String getType();
    public Object getWrappedPrimitiveType();
    public String[] getSelectionListValues();
    public String getLook();
    public int getDatalogPathParticipant();
    public boolean isShown();
    public boolean isInTransax();
    public boolean isHidden();
}
