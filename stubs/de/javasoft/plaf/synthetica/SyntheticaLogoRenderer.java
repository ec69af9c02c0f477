// Stand-in for the look and feel's logo renderer interface: a component drawn as the logo in a
// window's title pane.
package de.javasoft.plaf.synthetica;

import javax.swing.JComponent;
import javax.swing.JRootPane;

public interface SyntheticaLogoRenderer {
    JComponent getRendererComponent(JRootPane root, boolean windowIsActive);
}
