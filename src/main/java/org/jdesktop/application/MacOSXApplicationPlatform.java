package org.jdesktop.application;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.util.EventObject;
import java.util.Stack;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import sun.security.action.GetPropertyAction;

/**
 * Mac OS X platform. The com.apple.eawt classes are only looked up by name through reflection, so
 * this class has no compile-time dependency on them.
 */
public class MacOSXApplicationPlatform extends DefaultApplicationPlatform {
    /**
     * Serves as the InvocationHandler behind the com.apple.eawt.ApplicationListener proxy. Each
     * listener call is routed to the public method here with the same name.
     */
    private class Handler implements InvocationHandler {
        
        /**
         * Executes on application menu action invoking.
         */
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String methodName = method.getName();
            
            // check specified instance can handle MethodName method
            Method localMethod = null;
            try {
                // Only public methods that take a single EventObject are found. Any other listener
                // method name returns null, and the event is left as it was.
                localMethod = getClass().getMethod(methodName, EventObject.class);
                return localMethod.invoke(this, args);
            } catch (NoSuchMethodException e) {
                return null;
            }
        }
        
        /**
         * Handles app about menu action.
         * 
         * @param eventObject
         */
        public void handleAbout(EventObject eventObject) {
            // run only about action when it defined at application
            Action action = getAction(menuEventsHandler.safApplication, ApplicationAction.Kind.ABOUT);
            if (action != null) {
                // The action receives the kind name as its command, with the original event source
                // as the source. The event is marked handled whether or not an About action
                // exists.
                ActionEvent e = new ActionEvent(eventObject.getSource(), ActionEvent.ACTION_PERFORMED, ApplicationAction.Kind.ABOUT.name());
                action.actionPerformed(e);
            }
            
            // Show as handled, we processed this event
            setHandled(eventObject);
        }
        
        /**
         * Handles app preferences menu action.
         * 
         * @param eventObject
         */
        public void handlePreferences(EventObject eventObject) {
            // run only include preferences action when it defined at application
            Action action = getAction(menuEventsHandler.safApplication, ApplicationAction.Kind.PREFERENCES);
            if (action != null) {
                ActionEvent e = new ActionEvent(eventObject.getSource(), ActionEvent.ACTION_PERFORMED, ApplicationAction.Kind.PREFERENCES.name());
                action.actionPerformed(e);
            }
            
            // Show as handled, we processed this event
            setHandled(eventObject);
        }
        
        /**
         * Handles app quit menu action.
         * 
         * @param eventObject
         */
        public void handleQuit(EventObject eventObject) {
            // run only quit action when it defined at application
            Action action = getAction(menuEventsHandler.safApplication, ApplicationAction.Kind.QUIT);
            // When a Quit action exists, that action decides what happens, and the event is not
            // marked handled here. It is marked handled only when there is no action.
            if (action != null) {
                ActionEvent e = new ActionEvent(eventObject.getSource(), ActionEvent.ACTION_PERFORMED, ApplicationAction.Kind.QUIT.name());
                action.actionPerformed(e);
            } else {
                // default behaviour - Show as handled, we processed this event
                setHandled(eventObject);
            }
        }
        
        /**
         * Handles print action performed.
         * 
         * @param eventObject
         */
        public void handlePrintFile(EventObject eventObject) {
            // These four callbacks are forwarded only when the Application implements
            // ApplicationListener. Otherwise they are ignored, and the event is not marked
            // handled.
            if (menuEventsHandler.safApplication instanceof ApplicationListener) {
                ApplicationListener applicationListener = (ApplicationListener) menuEventsHandler.safApplication;
                applicationListener.handlePrintFile(eventObject);
            }
        }

        public void handleReOpenApplication(EventObject eventObject) {
            if (menuEventsHandler.safApplication instanceof ApplicationListener) {
                ApplicationListener applicationListener = (ApplicationListener) menuEventsHandler.safApplication;
                applicationListener.handleReOpenApplication(eventObject);
            }
        }
        
        public void handleOpenFile(EventObject eventObject) {
            if (menuEventsHandler.safApplication instanceof ApplicationListener) {
                ApplicationListener applicationListener = (ApplicationListener) menuEventsHandler.safApplication;
                applicationListener.handleOpenFile(eventObject);
            }
        }
        
        public void handleOpenApplication(EventObject eventObject) {
            if (menuEventsHandler.safApplication instanceof ApplicationListener) {
                ApplicationListener applicationListener = (ApplicationListener) menuEventsHandler.safApplication;
                applicationListener.handleOpenApplication(eventObject);
            }
        }
    }
    
    /**
     * Marks the given application event as handled.
     * 
     * @param eventObject
     */
    public static void setHandled(EventObject eventObject) {
        // Any failure is printed and swallowed. That includes a missing com.apple.eawt class, or
        // an event that is not an ApplicationEvent, which makes invoke throw
        // IllegalArgumentException.
        try {
            Class< ? > applicationEventClass = Class.forName(OSXMenuEventsHandler.APPLICATION_EVENT_CLASSNAME);
            Method method = applicationEventClass.getMethod("setHandled", boolean.class);
            method.invoke(eventObject, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns whether the processing for this event was completed.
     * Returns false if this can't be determined.
     * 
     * @param eventObject
     */
    public static boolean isHandled(EventObject eventObject) {
        // This returns false both when the event is unhandled and when the call fails.
        try {
            Class< ? > applicationEventClass = Class.forName(OSXMenuEventsHandler.APPLICATION_EVENT_CLASSNAME);
            Method method = applicationEventClass.getMethod("isHandled");
            return Boolean.TRUE.equals(method.invoke(eventObject));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    /**
     * Returns the applicable filename for this event. Null for events that do
     * not have a filename.
     * 
     * @param eventObject
     * @return
     */
    public static String getFilename(EventObject eventObject) {
        // This returns null both for events without a filename and when the reflective call fails.
        try {
            Class< ? > applicationEventClass = Class.forName(OSXMenuEventsHandler.APPLICATION_EVENT_CLASSNAME);
            Method method = applicationEventClass.getMethod("getFilename");
            return (String) method.invoke(eventObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * This field is static, so it is shared by every instance. Only the first init call in the JVM
     * creates it and injects the handlers.
     */
    private static OSXMenuEventsHandler menuEventsHandler;
    
    /**
     * Check whether the current LookAndFeel is Aqua. Useful for deciding whether
     * some Mac specifc code is applicable.
     * 
     * @return true if the LF used is Aqua.
     */
    public boolean isAquaLF()
    {
        // The check compares class names, so no Aqua class has to be loadable on other platforms.
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        return "com.apple.laf.AquaLookAndFeel".equals(lookAndFeel.getClass().getName());
    }
    
    /**
     * Default constructor of class.
     */
    public MacOSXApplicationPlatform() {
        super(ApplicationPlatform.Type.MACOSX);
    }
    
    /**
     * Gets MacOs global action based on specified kind and application action
     * map default application.
     * 
     * @param anApplication - application instance.
     * @param aKind - applicaiton action kind.
     * @return global action.
     */
    protected javax.swing.Action getAction(Application anApplication, ApplicationAction.Kind aKind) {
        javax.swing.Action result = null;
        // The search returns the first action, in allKeys order, whose kind matches, or null if
        // there is none. Asking for UNKNOWN matches any action that is not an ApplicationAction.
        ApplicationActionMap actionMap = anApplication.getContext().getActionMap();
        for (Object key : actionMap.allKeys()) {
            javax.swing.Action action = actionMap.get(key);
            if (aKind == getKind(action)) {
                result = action;
                break;
            }
        }
        return result;
    }
    
    @Override
    public synchronized void init(Application anApplication) {
        // This is set on every init call, including calls after the first.
        System.setProperty("apple.laf.useScreenMenuBar", Boolean.TRUE.toString());
        
        // Only the first call does any work. The handler is assigned before injection, so a failed
        // injection is not retried on a later call.
        if (menuEventsHandler == null) {
            menuEventsHandler = new OSXMenuEventsHandler();
            try {
                // This must come after the assignment above. Handler and the check methods read
                // menuEventsHandler.safApplication.
                menuEventsHandler.injectOSXSpecific(anApplication);
            } catch (Exception e) {
                // Injection errors are swallowed unless the system property
                // "org.jdesktop.application.MacOSXApplicationPlatform.DEBUG" parses as true. In
                // that case they are rethrown as RuntimeException.
                String property = System.getProperty(MacOSXApplicationPlatform.class.getName() + ".DEBUG", Boolean.FALSE.toString());
                if (!Boolean.FALSE.equals(Boolean.valueOf(property))) {
                    throw new RuntimeException(e);
                }
            }
            
            // This runs even when injection failed and the error was swallowed. It sets the flag
            // only on the instance whose init ran first; other instances keep false.
            initScreenMenuBarFlag();
        }
    }
    
    private void initScreenMenuBarFlag() {
        try {
            // Either property set to "true", in any case, enables the flag. Any Throwable,
            // including a missing GetPropertyAction class, leaves the flag false.
            String value = getPrivSysProp("apple.laf.useScreenMenuBar");
            if (Boolean.TRUE.toString().equalsIgnoreCase(value)) {
                screenMenuBar = true;
            } else {
                value = getPrivSysProp("com.apple.macos.useScreenMenuBar");
                if (Boolean.TRUE.toString().equalsIgnoreCase(value)) {
                    screenMenuBar = true;
                }
            }
        } catch(Throwable t) {
        }
    }
    
    private static String getPrivSysProp(String s) {
        // The property is read inside a privileged block, so the read does not depend on the
        // caller's permissions under a security manager.
        return AccessController.doPrivileged(new GetPropertyAction(s));
    }
    
    private boolean screenMenuBar = false;
    
    /**
      * Used to check for Mac OS X's "use screen menu bar property.
      *
      * @return true if Mac OS X "use screen menu bar property is set to true.
      */
    public boolean isScreenMenuBar() {
        return screenMenuBar;
    }
    
    /**
     * Indicates if the tool bar button text should be retained.
     * 
     * @return true always
     */
    @Override
    public boolean isToolbarRetainTexts() {
        return true;
    }
    
    /**
     * Menu icons are retained only when the
     * "org.jdesktop.application.DefaultApplicationPlatform.menuRetainIcons" system property is true.
     * 
     */
    @Override
    public boolean isMenuRetainIcons() {
        return System.getProperty("org.jdesktop.application.DefaultApplicationPlatform.menuRetainIcons", Boolean.FALSE.toString()).equalsIgnoreCase(Boolean.TRUE.toString());
    }
    
    /**
     * Verifies if stack of called action group (call stack) contains parent action group.
     * NOTE: You should specify only parent action group kinds.
     * 
     * @param aCallStack - ActionGroup call stack.
     * @param aParentKind - parent action group kind.
     * @return true if ActionGroup call stack contains specified parent action group.
     */
    protected boolean isContainsParentActionGroup(Stack<ActionGroup> aCallStack, ApplicationAction.Kind aParentKind) {
        
        boolean result = false;
        
        // The search covers the whole stack at any depth, not just the top. An empty stack gives
        // false.
        for (ActionGroup actionGroup : aCallStack) {
            if (aParentKind == ApplicationAction.getActionKind(actionGroup)) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    protected ApplicationAction.Kind getKind(javax.swing.Action anAction) {
        // A null action, or any non-ApplicationAction, is reported as UNKNOWN.
        if (anAction instanceof ApplicationAction) {
            ApplicationAction applicationAction = (ApplicationAction) anAction;
            return applicationAction.getKind();
        }
        return ApplicationAction.Kind.UNKNOWN;
    }
    
    /**
     * Checks whether the menu item can be included into the correspond menu.
     * 
     * @param anAction - action which is related to menu item.
     * @param aCallStack - parent action groups.
     * @return true if report menu item can be added.
     */
    @Override
    public boolean canAddMenuItem(javax.swing.Action anAction, java.util.Stack<ActionGroup> aCallStack) {
        boolean result = true;
        ApplicationAction.Kind actionKind = getKind(anAction);
        
        // Quit is kept out of every menu nested under a FILE group, and About out of every menu
        // under a HELP group. These actions are reached through the application menu via Handler.
        if (ApplicationAction.Kind.QUIT.equals(actionKind) &&
                isContainsParentActionGroup(aCallStack, ApplicationAction.Kind.FILE)) {
            result = false;
        } else if (ApplicationAction.Kind.ABOUT.equals(actionKind) &&
                isContainsParentActionGroup(aCallStack, ApplicationAction.Kind.HELP)) {
            result = false;
        }
        
        return result;
    }
    
    /**
     * Provides vertical text position, which will be used on toolbar buttons
     * text position will be under toolbar button.
     * 
     * @return vertical text position, which will be used on toolbar buttons.
     */
    @Override
    public int getToolbarVerticalTextPosition() {
        return SwingConstants.BOTTOM;
    }
    
    /**
     * Provides horizontal text position, which will be used on toolbar buttons
     * text position will be center.
     * 
     * @return horizontal text position, which will be used on toolbar buttons.
     */
    @Override
    public int getToolbarHorizontalTextPosition() {
        return SwingConstants.CENTER;
    }
    
    /**
     * Setup Toolbar buttons properties.
     *
     * @param aToolBarSupport toolbar support
     * @param aButton toolbar button
     */
    @Override
    public void setupToolbarButton(ActionToolBarSupport aToolBarSupport, AbstractButton aButton) {
        super.setupToolbarButton(aToolBarSupport, aButton);
        
        if (isAquaLF()) {
            setupToolbarAquaButton(aButton);
        }
    }
    
    /**
     * Set toolbar button style (margin, type) for Aqua LookAndFeel.
     * 
     * @param aButton - button which will bepainted as toolbar button.
     */
    private void setupToolbarAquaButton(AbstractButton aButton) {
        // The margin with the larger top-plus-bottom total wins, and a tie goes to the toggle
        // button. For example, Button.margin 2+2=4 against ToggleButton.margin 3+3=6 picks the
        // toggle margins.
        Insets buttonInsets = UIManager.getInsets("Button.margin");
        Insets toggleButtonInsets = UIManager.getInsets("ToggleButton.margin");
        // search button/toggle button margin which has bigger vertical insets
        Insets insetsToSet = buttonInsets.top + buttonInsets.bottom > toggleButtonInsets.top + toggleButtonInsets.bottom ? buttonInsets : toggleButtonInsets;
        aButton.setMargin(insetsToSet);
        // This is an Aqua client property that gives the button the toolbar look.
        aButton.putClientProperty("JButton.buttonType", "toolbar");
    }
    
    /**
     * No custom style is applied on this platform.
     * 
     * @param button tool or menu item button.
     */
    protected void applyCustomButtonStyle(AbstractButton button) {
    }
    
    /**
     * Message icons from the bundled Mac OS X icon resources.
     */
    @Override
    public MessageIcon getMessageIcon(MessageIcon.Type aMessageType, boolean aShowSmallIcon) {
        return new MacOSXMessageIcon(aMessageType, aShowSmallIcon);
    }

    /**
     * On Java 6 and later, makes the popup menu hide when its parent window
     * becomes deactivated.
     * 
     */
    @Override
    public void onPopupMenuShow(Component invoker, JPopupMenu aPopupMenu, int x, int y) {
        // On older Java versions, nothing is attached, and the popup is not hidden on window
        // deactivation.
        if (getJavaVersion() >= 6) {
            HidePopupMenuSupport.init(invoker, aPopupMenu);
        }
    }
    
    /**
     * Listens to Window & PopupMenu events.
     * 
     * When popup menu in invisible this listener will be removed from the popup menu and from its parent window.
     * When parent window of popup menu become inactive the popup menu become hidden.
     * 
     */
    static class HidePopupMenuSupport extends WindowAdapter implements PopupMenuListener {
        
        /**
         * Init(attach) HidePopupMenuSupport for specified JPopupMenu.
         * 
         * @param aPopupMenu
         */
        public static void init(Component invoker, JPopupMenu aPopupMenu) {
            // attach special support window listener
            Window w = SwingUtilities.getWindowAncestor(invoker);
            // An invoker with no window ancestor gets no support attached.
            if(w != null) {
                    HidePopupMenuSupport support = new HidePopupMenuSupport(w, aPopupMenu);

                    // A new support object is attached on every show. It removes itself when the
                    // popup hides, so listeners do not pile up across shows.
                    w.addWindowListener(support);
                    aPopupMenu.addPopupMenuListener(support);
            }
        }
        
        /** Parent window */
        private Window fWindow;
        private JPopupMenu        fPopupMenu;
        
        /**
         * Public constructor
         * 
         * @param aWindow
         * @param aPopupMenu
         */
        public HidePopupMenuSupport(Window aWindow, JPopupMenu aPopupMenu) {
            fWindow = aWindow;
            fPopupMenu  = aPopupMenu;
        }
        
        // WindowListener(s)
        /**
         * Popup menu parent window becomes deactivated.
         */
        @Override
        public void windowDeactivated(WindowEvent e) {
            // Hiding the popup here leads to popupMenuWillBecomeInvisible, which detaches this
            // support.
            fPopupMenu.setVisible(false);
        } // windowDeactivated
        
        // end WindowListener(s)
        
        // PopupMenuListener(s)
        /**
         * Just do nothing.
         */
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            
        } // popupMenuWillBecomeVisible
        
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // remove listeners from the invisible jpopupmenu
            fWindow.removeWindowListener(this);
            // Both registrations are removed, so neither the window nor the popup keeps a
            // reference to this support after it hides.
            fPopupMenu.removePopupMenuListener(this);
        } // popupMenuWillBecomeInvisible
        
        /**
         * Focus Goes Outside of JPopuMenu Area
         */
        public void popupMenuCanceled(PopupMenuEvent e) {
            
        } // popupMenuCanceled
        // end PopupMenuListener(s)
        
    } // HidePopupMenuSupport
    
    /**
     * Customization of the MessageIcon for Mac OS X platform,
     * using bundled icon resources.
     * 
     */
    public static class MacOSXMessageIcon extends MessageIcon {
        
        /**
         * These icons are loaded once, when the class initializes. Each path is resolved relative
         * to this class's package.
         */
        static final ImageIcon INFORMATION  = new ImageIcon(MacOSXMessageIcon.class.getResource("resources/icons/information.png"));
        static final ImageIcon WARNING      = new ImageIcon(MacOSXMessageIcon.class.getResource("resources/icons/warning.png"));
        static final ImageIcon ERROR        = new ImageIcon(MacOSXMessageIcon.class.getResource("resources/icons/error.png"));
        static final ImageIcon QUESTION     = new ImageIcon(MacOSXMessageIcon.class.getResource("resources/icons/question.png"));
        
        public MacOSXMessageIcon(MessageIcon.Type aMessageType, boolean aShowSmallIcon) {
            super(aMessageType, aShowSmallIcon);
        }
        
        public MacOSXMessageIcon(MessageIcon.Type aMessageType) {
            super(aMessageType);
        }
        
        /**
         * Returns Icon for specified Type.
         * 
         * @param aType
         * @return icon
         */
        @Override
        protected Icon getIconImpl(MessageIcon.Type aType) {
            Icon result = null;
            // A null type throws NullPointerException in the switch. INFORMATION, and any other
            // value, falls to the default.
            switch(aType)
            {
                case ERROR:
                    result = ERROR;
                    break;
                case WARNING:
                    result = WARNING;
                    break;
                case QUESTION:
                    result = QUESTION;
                    break;
                default:
                    result = INFORMATION;
                    break;
            }
            
            return result;
        }
    }
    
    public static interface ApplicationListener {
        public void handlePrintFile(EventObject eventObject);
        
        public void handleReOpenApplication(EventObject eventObject);
        
        public void handleOpenFile(EventObject eventObject);
        
        public void handleOpenApplication(EventObject eventObject);
    }
    
    /**
     * This wraps the com.apple.eawt.Application singleton. It wires the About and Preferences menu
     * items and the listener proxy to the first Application passed in.
     */
    private class OSXMenuEventsHandler {
        
        private static final String ACTION_ENABLED_PROPERTY_NAME = "enabled";
        
        private static final String GET_APPLICATION_METHOD = "getApplication";
        
        private static final String ADD_APPLICATION_LISTENER = "addApplicationListener";
        
        private static final String SET_ENABLED_PREFERENCES_MENU = "setEnabledPreferencesMenu";
        
        private static final String ADD_PREFERENCES_MENU_ITEM = "addPreferencesMenuItem";
        
        private static final String REMOVE_PREFERENCES_MENU_ITEM = "removePreferencesMenuItem";
        
        private static final String SET_ENABLED_ABOUT_MENU = "setEnabledAboutMenu";
        
        private static final String ADD_ABOUT_MENU_ITEM = "addAboutMenuItem";
        
        private static final String REMOVE_ABOUT_MENU_ITEM = "removeAboutMenuItem";
        
        private static final String APPLICATION_CLASSNAME = "com.apple.eawt.Application";
        
        private static final String APPLICATION_LISTENER_CLASSNAME = "com.apple.eawt.ApplicationListener";
        
        private static final String APPLICATION_EVENT_CLASSNAME = "com.apple.eawt.ApplicationEvent";
        
        /**
         * Keeps the global preferences menu enabled state in sync with the preferences Action.
         */
        private final class PreferencesMenuStateHandler implements PropertyChangeListener {
            
            /***
             * Executes on preferences action properties changes (Enabled/Disabled, e.g.).
             */
            public void propertyChange(PropertyChangeEvent evt) {
                if (ACTION_ENABLED_PROPERTY_NAME.equals(evt.getPropertyName())) {
                    // Any value other than Boolean.FALSE, including null, enables the menu item. A
                    // reflection failure escapes as RuntimeException to whoever changed the
                    // action.
                    Object newValue = evt.getNewValue();
                    try {
                        Method setEnabledMethod = applicationClass.getDeclaredMethod(SET_ENABLED_PREFERENCES_MENU, boolean.class);
                        setEnabledMethod.invoke(applicationInstance, Boolean.FALSE.equals(newValue) ? false : true);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            
        }
        
        /***
         * Keeps the global about menu enabled state in sync with the about Action.
         */
        private final class AboutMenuStateHandler implements PropertyChangeListener {
            
            public void propertyChange(PropertyChangeEvent evt) {
                if (ACTION_ENABLED_PROPERTY_NAME.equals(evt.getPropertyName())) {
                    Object newValue = evt.getNewValue();
                    try {
                        Method setEnabledMethod = applicationClass.getDeclaredMethod(SET_ENABLED_ABOUT_MENU, boolean.class);
                        setEnabledMethod.invoke(applicationInstance, Boolean.FALSE.equals(newValue) ? false : true);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            
        }
        
        private Application safApplication;
        
        private Object applicationInstance;
        
        private Class< ? > applicationClass;
        
        /**
         * Injects mac specific event handlers. Should be invoked by AppplicationPlatform on
         * application initialization.
         * 
         * @param application - application instance.
         * @throws Exception
         */
        public final synchronized void injectOSXSpecific(Application application) throws Exception {
            // Only the first call takes effect. safApplication is set before the reflective steps,
            // so a failure leaves it set and later calls do nothing.
            if (safApplication == null) {
                safApplication = application;
                
                // This must run first. injectListeners and both checks use applicationClass and
                // applicationInstance.
                initOsXApplicationInstance();
                
                // Init Event Hanlders
                injectListeners();
                
                // Init Application Menus
                checkAboutActionPresent();
                checkPreferencesActionPresent();
            }
        }
        
        private void checkPreferencesActionPresent() throws Exception {
            Action action = getAction(menuEventsHandler.safApplication, ApplicationAction.Kind.PREFERENCES);
            if (action != null) {
                // The menu item is added once. From then on, its enabled state follows the action
                // through the listener.
                Method addMenuItemMethod = applicationClass.getDeclaredMethod(ADD_PREFERENCES_MENU_ITEM);
                addMenuItemMethod.invoke(applicationInstance);
                action.addPropertyChangeListener(new PreferencesMenuStateHandler());
            } else {
                // remove any existing menu items
                Method removeMenuItemMethod = applicationClass.getDeclaredMethod(REMOVE_PREFERENCES_MENU_ITEM);
                removeMenuItemMethod.invoke(applicationInstance);
            }
        }
        
        private void checkAboutActionPresent() throws Exception {
            Action action = getAction(menuEventsHandler.safApplication, ApplicationAction.Kind.ABOUT);
            if (action != null) {
                Method addMenuItemMethod = applicationClass.getDeclaredMethod(ADD_ABOUT_MENU_ITEM);
                addMenuItemMethod.invoke(applicationInstance);
                action.addPropertyChangeListener(new AboutMenuStateHandler());
            } else {
                // remove any existing menu items
                Method removeMenuItemMethod = applicationClass.getDeclaredMethod(REMOVE_ABOUT_MENU_ITEM);
                removeMenuItemMethod.invoke(applicationInstance);
            }
        }
        
        /**
         * Injects application ListenerS.
         * 
         * @throws Exception
         */
        private void injectListeners() throws Exception {
            // The interface is resolved through this class's loader, and getProxy uses the same
            // loader. Proxy.newProxyInstance rejects interfaces that are not visible from the
            // loader it is given.
            Class< ? > applicationListenerClass = Class.forName(APPLICATION_LISTENER_CLASSNAME);
            
            Method addListenerMethod = applicationClass.getDeclaredMethod(ADD_APPLICATION_LISTENER, new Class[] { applicationListenerClass });
            Object proxy = getProxy(new Class[] { applicationListenerClass });
            addListenerMethod.invoke(applicationInstance, new Object[] { proxy });
        }
        
        /**
         * Injects application instance.
         * 
         * @throws Exception
         */
        private void initOsXApplicationInstance() throws Exception {
            // The class is loaded through the application's class loader and initialized
            // immediately.
            applicationClass = Class.forName(APPLICATION_CLASSNAME, true, safApplication.getClass().getClassLoader());
            Method getApplicationMethod = applicationClass.getMethod(GET_APPLICATION_METHOD, new Class[0]);
            // getApplication is static, so it is invoked with a null receiver.
            applicationInstance = getApplicationMethod.invoke(null, new Object[0]);
        }
        
        private Object getProxy(Class< ? >[] interfaces) {
            Handler handler = new Handler();
            
            // This loader must be able to see the com.apple.eawt.ApplicationListener interface
            // resolved in injectListeners.
            ClassLoader classLoader = OSXMenuEventsHandler.class.getClassLoader();
            return Proxy.newProxyInstance(classLoader, interfaces, handler);
        }
        
    }
    
}
