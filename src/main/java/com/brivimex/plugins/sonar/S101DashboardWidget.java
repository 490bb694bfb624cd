/*
 * Rails dashboard widget shown on resource pages to users with the USER role, rendering
 * /s101/s101_dashboard_widget.html.erb under a fixed id and title.
 */
package com.brivimex.plugins.sonar;

import org.sonar.api.web.AbstractRubyTemplate;
import org.sonar.api.web.NavigationSection;
import org.sonar.api.web.RubyRailsWidget;
import org.sonar.api.web.UserRole;

/**Dashboard Widget main.
 */
@NavigationSection(NavigationSection.RESOURCE)
@UserRole(UserRole.USER)
public class S101DashboardWidget extends AbstractRubyTemplate implements RubyRailsWidget
{

    @Override
    public String getId()
    {
        return "s101dashboardkeyg";
    }

    @Override
    public String getTitle()
    {
        return "Structure101 Gen...";
    }

    /* Path of the widget's ERB template. */
    @Override
    protected String getTemplatePath()
    {
        return "/s101/s101_dashboard_widget.html.erb";
    }
}
