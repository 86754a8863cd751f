package com.quatetec.resultJ;

/**
 * Notified when a new result template is chosen.
 */
public interface TemplateChangedListener {

    public void setTemplate(Template template);
}
