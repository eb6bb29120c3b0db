package org.jdesktop.application;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Represents message icon for various message types.
 * 
 */
public class MessageIcon implements Icon {
    
    /**
     * Represents message type icon  TYPES
     */
    public static enum Type {
        ERROR, WARNING, INFORMATION, QUESTION;
    }
    
    /** Message icon type DEFAULT is INFORMATION */
    protected Type type = Type.INFORMATION;
    
    /** Show small icon */
    protected boolean showSmallIcon = false;
    
    /** Icon delegate */
    protected Icon delegate;
    
    /**
     * Constructor, for icon specified shall be small icon and type.
     * 
     * @param aMessageType - icon type.
     * @param aShowSmallIcon - show small or big icon
     */
    public MessageIcon(Type aMessageType, boolean aShowSmallIcon) {
        // The type and size flag are stored as given. The delegate is resolved lazily on first
        // use.
        type = aMessageType;
        showSmallIcon = aShowSmallIcon;
    }
    
    /**
     * Constructor for creation of message icon witch type {@link MessageIcon.Type}, 
     * and showSmallIcon equals <code>false</code>.
     * 
     * @param aMessageType - type of the icon
     */
    public MessageIcon(Type aMessageType) {
        this(aMessageType, false);
    }
    
    /**
     * Gets delegate Icon. 
     * Default UIManager implementation will be return.
     * Override this method when more specific Icon implementation is required.
     * 
     * @param aType
     * @return Icon by type
     */
    protected Icon getIconImpl(MessageIcon.Type aType) {
        Icon result = null;
        switch(aType) {
            case ERROR:
                result = UIManager.getIcon("OptionPane.errorIcon");
                break;
            case WARNING:
                result = UIManager.getIcon("OptionPane.warningIcon");
                break;
            case QUESTION:
                result = UIManager.getIcon("OptionPane.questionIcon");
                break;
            default:
                result = UIManager.getIcon("OptionPane.informationIcon");
                break;
        }
        
        return result;
    }
    
    /**
     * <p>Getter for the field <code>type</code>.</p>
     * 
     * @return a {@link org.jdesktop.application.MessageIcon.Type} object.
     */
    public MessageIcon.Type getType() {
        return type;
    }
    
    /**
     * <p>Setter for the field <code>type</code>.</p>
     * 
     * @param aType a {@link org.jdesktop.application.MessageIcon.Type} object.
     */
    public void setType(MessageIcon.Type aType) {
        // The cached delegate is dropped only when the type actually changes. Toggling the small
        // flag keeps it, because the same icon is scaled.
        if(type != aType) {
            type = aType;
            delegate = null;
        }
    }
    
    /**
     * <p>isShowSmallIcon.</p>
     * 
     * @return a boolean.
     */
    public boolean isShowSmallIcon() {
        return showSmallIcon;
    }
    
    /**
     * <p>Setter for the field <code>showSmallIcon</code>.</p>
     * 
     * @param aShowSmallIcon a boolean.
     */
    public void setShowSmallIcon(boolean aShowSmallIcon) {
        showSmallIcon = aShowSmallIcon;
    }
    
    /**
     * <p>getDelegate.</p>
     * 
     * @return a {@link javax.swing.Icon} object.
     */
    public Icon getDelegate() {
        // The delegate is cached after the first lookup, and a null result is looked up again on
        // the next call.
        if(delegate == null) {
            delegate = getIconImpl(getType());
        }
        return delegate;
    }
    
    /** {@inheritDoc} */
    public int getIconHeight() {
        // Small mode halves the size with integer division. For example, a 32-pixel icon gives 16,
        // and a 33-pixel icon also gives 16.
        int result = getDelegate().getIconHeight();
        return isShowSmallIcon() ? result / 2 : result;
    }
    
    /** {@inheritDoc} */
    public int getIconWidth() {
        int result = getDelegate().getIconWidth();
        return isShowSmallIcon() ? result / 2 : result;
    }
    
    /** {@inheritDoc} */
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Icon delegate = getDelegate();
        // A look and feel without the OptionPane icon key yields a null delegate, and then nothing
        // is painted.
        if(delegate == null) return;
        if(!isShowSmallIcon()) {
            delegate.paintIcon(c, g, x, y);
        } else {
            // set high quality mode & scale
            if(g instanceof Graphics2D) {
                // In small mode, nothing is drawn unless the Graphics is a Graphics2D.
                Graphics2D g2 = (Graphics2D) g;
                
                // save current rendering hint keys
                Object hintAntialiasing = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
                Object hintRendering = g2.getRenderingHint(RenderingHints.KEY_RENDERING);
                
                // apply new rendering hint keys
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                // The previous hints are restored after painting, so the caller's Graphics keeps
                // its original settings.
                g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                
                // scale
                g2.scale(0.5, 0.5);
                // paint icon, its offset doubled to undo the scale
                delegate.paintIcon(c, g, x * 2, y * 2);
                
                // restore rendering hint keys
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hintAntialiasing);
                g2.setRenderingHint(RenderingHints.KEY_RENDERING, hintRendering);
                // restore scale;
                g2.scale(2.0, 2.0);
            }
        }
    }

} // MessageIcon
