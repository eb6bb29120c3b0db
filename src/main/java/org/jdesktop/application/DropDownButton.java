/*
 * Draws a button with a down arrow in a strip on its right that opens a popup menu of an
 * ActionGroup's actions. When the group has a default action the button is split: a click on the
 * left area runs that action, a press on the arrow opens the menu at once, and holding the left
 * area for two seconds opens it through a one-shot timer. Without a default action any left press
 * opens the menu, and the button never fires its own action events. A listener on the group
 * recomputes split mode when the default action changes, and closing the popup clears the pressed
 * state.
 */
package org.jdesktop.application;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;
import java.awt.image.RGBImageFilter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultButtonModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class DropDownButton extends JButton {
    /**
     * Width in pixels of the arrow strip; it is also added to the right inset so text and icon
     * stay clear of it.
     */
    protected int arrowButtonWidth = 16;
    
    public static final int BUTTON_NONE = 0;
    public static final int BUTTON_CENTER = 1;
    public static final int BUTTON_ARROW = 2;
            
    /**
     * Area under the last left press; it is recorded only in split mode.
     */
    protected int pressedButton = BUTTON_NONE;
    /**
     * Area under the last left release, read by fireActionPerformed to decide whether the default
     * action runs.
     */
    protected int clickedButton = BUTTON_NONE;
    
    protected boolean buttonSplitted = false;
    
    protected ActionGroup actionGroup;
    
    protected javax.swing.Timer actionPopupMenuTimer;
    protected ActionPopupMenu actionPopupMenu;
    
    public DropDownButton(ActionGroup anActionGroup) {
        setFocusable(false);
        
        actionGroup = anActionGroup;
        // The listener field is already set here because instance field initializers run before
        // the constructor body.
        actionGroup.addPropertyChangeListener(propertyChangeListener);
        
        // With no default action the group itself serves as the button's action.
        setAction(actionGroup.getDefaultAction() != null ? actionGroup.getDefaultAction() : actionGroup);
        // Computing split mode here also creates the popup timer when a default action exists.
        updateButtonSplitted(actionGroup);
        
        actionPopupMenu = new ActionPopupMenu(actionGroup);
        actionPopupMenu.addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }
            // Closing the menu clears the model's pressed state, which the press that opened it
            // left set.
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                ((DefaultButtonModel) getModel()).setPressed(false);
            }
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public ActionGroup getActionGroup() {
        return actionGroup;
    }
    
    public JToolTip createToolTip() {
	// A shared tooltip factory is used when one is set.
	return ActionTooltip.FACTORY != null ? ActionTooltip.FACTORY.createToolTip(this) : super.createToolTip();
    }
    
    public void setText(String text) {
        super.setText(text);
    }

    public void setAction(javax.swing.Action action) {
        super.setAction(action);
    }
    
    protected void fireActionPerformed(ActionEvent event) {
        // Fires only in split mode after a release over the left area, and not while the menu is
        // open, so a long press that opened the menu does not also run the default action.
        if (buttonSplitted && clickedButton == BUTTON_CENTER && !actionPopupMenu.isShowing()) {
            if (actionPopupMenuTimer != null) {
                actionPopupMenuTimer.stop();
            }
            super.fireActionPerformed(event);
        }
    }

    /**
     * The menu opens below the button, or above it when it would pass the usable screen height.
     * Example: button 30 px high with its bottom at screen y 700, menu 200 px high, screen 768
     * with 40 px of insets: 900 > 728, so y becomes 700 - 230 = 470 and the menu ends at the
     * button's top.
     */
    public void showPopupMenu() {
        if (actionPopupMenuTimer != null) {
            actionPopupMenuTimer.stop();
        }
        if (actionPopupMenu != null) {
            Dimension prefSize = actionPopupMenu.getPreferredSize();
            GraphicsConfiguration gc = getGraphicsConfiguration();
            // A button with no graphics configuration falls back to the default screen size and
            // zero insets.
            Dimension screenSize = gc == null ? Toolkit.getDefaultToolkit().getScreenSize() : gc.getBounds().getSize(); 
            Insets screenInsets = gc == null ? new Insets(0,0,0,0) : Toolkit.getDefaultToolkit().getScreenInsets(gc); 
            Point p = new Point(0, getHeight());
            SwingUtilities.convertPointToScreen(p, this);
            if (p.y + prefSize.height > screenSize.height - (screenInsets.top + screenInsets.bottom)) {
                p.y -= (prefSize.height + getHeight());
            }
            // The point goes back to button coordinates because show expects coordinates relative
            // to the invoker.
            SwingUtilities.convertPointFromScreen(p, this);
            actionPopupMenu.show(this, p.x, p.y);
        }
    }
    
    /**
     * Split mode follows only whether the group currently has a default action.
     */
    protected void updateButtonSplitted(javax.swing.Action action) {
        setButtonSplitted(actionGroup.getDefaultAction() != null);
    }
    
    /**
     * Only changes of the group's default action are acted on.
     */
    protected PropertyChangeListener propertyChangeListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            if (evt.getPropertyName().equals(ActionGroup.PROPERTY_DEFAULT_ACTION)) {
                updateButtonSplitted(actionGroup);
            }
        }
    };
    
    public boolean isButtonSplitted() {
        return buttonSplitted;
    }
    public void setButtonSplitted(boolean aValue) {
        if (buttonSplitted != aValue) {
            // Leaving split mode stops and discards the timer; entering it creates a fresh
            // non-repeating 2000 ms timer that opens the menu.
            if (buttonSplitted && actionPopupMenuTimer != null) {
                actionPopupMenuTimer.stop();
                actionPopupMenuTimer = null;
            }
            buttonSplitted = aValue;
            if (buttonSplitted) {
                actionPopupMenuTimer = new javax.swing.Timer(2000, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        showPopupMenu();
                    }
                });
                actionPopupMenuTimer.setRepeats(false);
            }
            if (isShowing()) {
                repaint();
            }
            // The old value is the negation of the new one because this branch runs only on an
            // actual change.
            firePropertyChange("buttonSplitted", !buttonSplitted, buttonSplitted);
        }
    }
    
    public void removeNotify() {
        // The timer is stopped so the menu cannot pop up after the button leaves its hierarchy.
        if (actionPopupMenuTimer != null) {
            actionPopupMenuTimer.stop();
        }
        super.removeNotify();
    }
    
    /**
     * The arrow strip is the rightmost arrowButtonWidth pixels: for a width of 60 the centre
     * covers x 0 to 43 and the arrow x 44 to 59. BUTTON_NONE has no area and throws.
     */
    protected Rectangle getButtonBounds(int aButtonType) {
        switch(aButtonType) {
            case BUTTON_CENTER: 
                return new Rectangle(0, 0, getWidth() - arrowButtonWidth, getHeight());
            case BUTTON_ARROW: 
                return new Rectangle(getWidth() - arrowButtonWidth, 0, arrowButtonWidth, getHeight());
            case BUTTON_NONE: 
            default: 
                throw new IllegalArgumentException("Unsupported button type: "+aButtonType);
        }
    }
    
    /**
     * A point outside both areas, such as a release after dragging off the button, gives
     * BUTTON_NONE, which blocks the default action.
     */
    protected int findButton(Point point) {
        int result = BUTTON_NONE;
        if (getButtonBounds(BUTTON_CENTER).contains(point)) {
            result = BUTTON_CENTER;
        } else if (getButtonBounds(BUTTON_ARROW).contains(point)) {
            result = BUTTON_ARROW;
        }
        return result;
    }
    
    /**
     * In split mode a release stops the timer and records the area, while a press on the arrow
     * opens the menu and a press elsewhere starts the timer. Otherwise any left press opens the
     * menu. Each event still reaches the superclass so normal pressing and arming continue.
     */
    protected void processMouseEvent(MouseEvent e) {
        if (buttonSplitted) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                if (e.getID() == MouseEvent.MOUSE_RELEASED) {
                    if (actionPopupMenuTimer != null) {
                        actionPopupMenuTimer.stop();
                    }
                    clickedButton = findButton(e.getPoint());
                } else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
                    pressedButton = findButton(e.getPoint());
                    if (pressedButton == BUTTON_ARROW) {
                        showPopupMenu();
                    } else if (actionPopupMenuTimer != null) {
                        actionPopupMenuTimer.start();
                    }
                }
            }
        } else if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            if (SwingUtilities.isLeftMouseButton(e)) {
                showPopupMenu();
            }
        }
        super.processMouseEvent(e);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        paintSplitter(g);
        paintDownArrow(g);
    }
    protected void paintDownArrow(Graphics g) {
        ImageIcon icon;
        // The arrow turns white while the model is armed, either when unsplit or when the press
        // landed on the arrow; otherwise it uses the foreground colour.
        if (getModel().isArmed() && (!buttonSplitted || (buttonSplitted && pressedButton == BUTTON_ARROW))) {
            icon = getDownArrowIcon(Color.WHITE);
        } else {
            icon = getDownArrowIcon(getForeground());
        }
        // The arrow sits 4 px into the strip and 4 px above the vertical centre.
        icon.paintIcon(this, g, getWidth() - arrowButtonWidth + 4, (getHeight() / 2) - 4);
    }

    protected static final Color TRANSPARENT_COLOR = new Color(255,255,255,0);
    /**
     * Falls back from the button background to the panel background to gray, then darkens the
     * result.
     */
    protected Color getSplitterColor() {
        Color result = UIManager.getColor("Button.background");
        if (result == null) {
            result = UIManager.getColor("Panel.background");
        }
        if (result == null) {
            result = Color.GRAY;
        }
        return result.darker();
    }
    
    protected void paintSplitter(Graphics g) {
        if (buttonSplitted) {
            Graphics2D g2d = (Graphics2D)g;
            // The cyclic gradient runs from transparent at y 4 to full colour at mid-height and
            // reflects back, so the divider fades out at both ends.
            g2d.setPaint(new GradientPaint(0, 4, TRANSPARENT_COLOR, 0, getHeight() / 2.0f, getSplitterColor(), true));
            g.drawLine(getWidth() - arrowButtonWidth, 4, getWidth() - arrowButtonWidth, getHeight() - 4);
        }
    }

    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
    }
    
    /**
     * Enlarging the right inset makes the look and feel lay out text and icon to the left of the
     * arrow strip.
     */
    public Insets getInsets() {
        Insets result = super.getInsets();
        result.right += arrowButtonWidth;
        return result;
    }
    
    /**
     * The passed instance is ignored so this overload also includes the arrow strip.
     */
    public Insets getInsets(Insets insets) {
        return getInsets();
    }
    
    /**
     * Recoloured arrow icons cached per colour, so each colour is filtered only once.
     */
    protected static Map<Color, ImageIcon> downArrowIconMap = new HashMap<Color, ImageIcon>();
    final static ImageIcon DOWN_ARROW = new ImageIcon(DropDownButton.class.getResource("resources/icons/down-arrow.png"));
    
    /**
     * The first request for a colour builds a copy of DOWN_ARROW with its black pixels replaced by
     * that colour.
     */
    protected static ImageIcon getDownArrowIcon(Color color) {
        ImageIcon result = downArrowIconMap.get(color);
        
        if (result == null) {
            ColorFilter filter = new ColorFilter(color);
            ImageProducer prod = new FilteredImageSource(DOWN_ARROW.getImage().getSource(), filter);
            result = new ImageIcon(Toolkit.getDefaultToolkit().createImage(prod));
            downArrowIconMap.put(color, result);
        }
        return result;
    }
    
    static class ColorFilter extends RGBImageFilter {
        private Color color;
        
        public ColorFilter(Color color) {
            this.color = color;
        }
        
        public int filterRGB(int x, int y, int rgb) {
            // Only pixels exactly equal to opaque black are replaced; grey, partly transparent and
            // transparent pixels stay unchanged.
            return rgb == Color.BLACK.getRGB() ? color.getRGB() : rgb;
        }
    }    
}
