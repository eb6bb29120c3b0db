package org.jdesktop.application;

import javax.swing.JFrame;

import org.junit.After;
import org.junit.Before;

/**
 * Tests that launch a new test application and may show a frame, disposed after each test.
 */
public abstract class WithFrame {
    protected final JFrame frame = new JFrame();
    protected TestApplication application;

    @Before
    public void launch() {
        application = TestApplication.launch();
    }

    @After
    public void dispose() throws Exception {
        TestApplication.onEdt(() -> {
            frame.dispose();
            return null;
        });
    }
}
