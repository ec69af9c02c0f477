// Stand-in for the look and feel's tool bar component: a tool bar fixed in place (it cannot be
// dragged off into its own window).
package de.javasoft.swing;

import javax.swing.JToolBar;

public class ToolBar extends JToolBar {
    public ToolBar() {
        setFloatable(false);
    }
}
