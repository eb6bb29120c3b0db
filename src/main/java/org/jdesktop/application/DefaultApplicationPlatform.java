/*
 * Supplies default platform behaviour for menus, toolbar buttons, message icons and popups,
 * recording the OS name and version from system properties at construction. Most answers are fixed
 * defaults. The Action-taking menu methods let a value stored on the action override them.
 * setupToolbarButton merges the toolbar getters with a toolbar support's own text positions. It
 * also parses and caches the running Java major version for the whole class.
 */
package org.jdesktop.application;

import java.awt.Component;
import java.awt.Insets;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class DefaultApplicationPlatform implements ApplicationPlatform {
    protected String name;
    protected String version;
    protected Type type;
    
    public DefaultApplicationPlatform(Type aType) {
        this.type = aType;
        name = System.getProperty("os.name");
        version = System.getProperty("os.version");
    }
    
    public void init(Application anApplication) {
    }

    public Type getType() {
        return type;
    }
    
    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public boolean isMenuRetainIcons() {
        // Icons are kept unless the system property is set to something other than "true" in any
        // case; an absent property counts as "true".
        return System.getProperty("org.jdesktop.application.DefaultApplicationPlatform.menuRetainIcons", Boolean.TRUE.toString()).equalsIgnoreCase(Boolean.TRUE.toString());
    }

    public boolean isMenuRetainTooltips() {
        // Menus drop tooltips by default; isMenuRetainTooltips(Action) lets an action turn them
        // back on.
        return false;
    }

    public boolean canAddMenuItem(javax.swing.Action anAction, Stack<ActionGroup> aParentPath) {
        // Every action is accepted, whatever its parent group path.
        return true;
    }

    public boolean isToolbarRetainTexts() {
        return false;
    }

    public int getToolbarVerticalTextPosition() {
        // Toolbar text is centred vertically and placed to the right of the icon unless a toolbar
        // support overrides it.
        return SwingConstants.CENTER;
    }

    public int getToolbarHorizontalTextPosition() {
        return SwingConstants.RIGHT;
    }

    public void setupMenuItem(JMenuItem aMenuItem) {
    }

    /**
     * A text position of ActionToolBar.PLATFORM_DEFAULT on the toolbar support means "not set",
     * and the platform default is used.
     */
    public void setupToolbarButton(ActionToolBarSupport aToolBarSupport, AbstractButton aButton) {
        int verticalTextPosition = getToolbarVerticalTextPosition();
        int horizontalTextPosition = getToolbarHorizontalTextPosition();
        if (aToolBarSupport != null) {
            if (aToolBarSupport.getVerticalTextPosition() != ActionToolBar.PLATFORM_DEFAULT) {
                verticalTextPosition = aToolBarSupport.getVerticalTextPosition();
            }
            if (aToolBarSupport.getHorizontalTextPosition() != ActionToolBar.PLATFORM_DEFAULT) {
                horizontalTextPosition = aToolBarSupport.getHorizontalTextPosition();
            }
        }
        aButton.setVerticalTextPosition(verticalTextPosition);
        aButton.setHorizontalTextPosition(horizontalTextPosition);
        // A fixed 2-pixel margin on every side replaces the look and feel's button margin.
        aButton.setMargin(new Insets(2,2,2,2));
    }

    public MessageIcon getMessageIcon(MessageIcon.Type aMessageType, boolean aShowSmallIcon) {
        return new MessageIcon(aMessageType, aShowSmallIcon);
    }

    public void onPopupMenuShow(Component invoker, JPopupMenu aPopupMenu, int x, int y) {
    }

    /**
     * -1 means not yet parsed, or the last parse failed.
     */
    protected static int javaVersion = -1;
    
    /**
     * Takes the major version of java.version: the second field of an old "1.x" string, so
     * "1.6.0_20" gives 6, and the first field of a newer one, so "17.0.15" gives 17. It stays -1 on
     * failure and is retried on each call.
     */
    public static int getJavaVersion() {
        if (javaVersion == -1) {
            try {
		// Splitting on dot, underscore and hyphen also handles suffixed strings, so "9-ea" gives
		// 9.
		String[] parts = System.getProperty("java.version").split("[._-]");
		javaVersion = Integer.parseInt(parts[0].equals("1") ? parts[1] : parts[0]);
            } catch (Exception ex) {
            }
	}
        return javaVersion;
    }

    /**
     * A "SwingMenuRetainIcons" value on the action wins when present; any non-null value other
     * than Boolean.TRUE, such as the string "true", means false. The action must not be null.
     */
    public boolean isMenuRetainIcons(javax.swing.Action anAction) {
        boolean result = isMenuRetainIcons();
        Object actionValue = anAction.getValue("SwingMenuRetainIcons");
        if (actionValue != null) {
            result = Boolean.TRUE.equals(actionValue);
        }
        return result;
    }

    /**
     * Same rule as for icons, using the action's "SwingMenuRetainTooltips" value over the platform
     * default of false.
     */
    public boolean isMenuRetainTooltips(javax.swing.Action anAction) {
        boolean result = isMenuRetainTooltips();
        Object actionValue = anAction.getValue("SwingMenuRetainTooltips");
        if (actionValue != null) {
            result = Boolean.TRUE.equals(actionValue);
        }
        return result;
    }
}
