/*
 * Rails dashboard widget for resource pages that renders the ERB template at
 * /s101/s101_architecture_widget.erb, identified by a fixed id and title.
 */
package com.brivimex.plugins.sonar;

import org.sonar.api.web.AbstractRubyTemplate;
import org.sonar.api.web.NavigationSection;
import org.sonar.api.web.RubyRailsWidget;

/**
 * S101 Architecture Diagram Widget.
 */

@NavigationSection(NavigationSection.RESOURCE)
public class S101ArchDiagramWidget extends AbstractRubyTemplate
        implements RubyRailsWidget
{

    protected String getTemplatePath() {

        return "/s101/s101_architecture_widget.erb";
    }

    @Override
    public String getId() {
        return "s101_arch_diag_widget_gen";
    }

    @Override
    public String getTitle() {
        return "Structure101 Gen Architecture Diagrams";
    }

}
