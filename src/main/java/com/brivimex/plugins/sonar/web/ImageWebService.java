/*
 * Exposes a Ruby on Rails webservice with id imagegen, rendered from the Ruby controller at
 * /s101/ImagegenController.rb.
 */
package com.brivimex.plugins.sonar.web;

import org.sonar.api.web.AbstractRubyTemplate;
import org.sonar.api.web.RubyRailsWebservice;

public class ImageWebService extends AbstractRubyTemplate implements RubyRailsWebservice {

    @Override
    protected String getTemplatePath() {
        return "/s101/ImagegenController.rb";
    }

    @Override
    public String getId() {
        return "imagegen";
    }

}
