// Stand-in for the "Blue Moon" look and feel: the JDK's Metal look and feel with a blue colour
// theme. load reads a theme file only to check that it is well-formed XML; its styles are not
// applied, and a missing file (null stream) leaves the built-in theme in place.
package de.javasoft.plaf.synthetica;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SyntheticaBlueMoonLookAndFeel extends MetalLookAndFeel {

    /** Installs the blue theme whenever this look and feel's defaults are built. */
    protected void createDefaultTheme() {
        setCurrentTheme(new BlueMoonTheme());
    }

    public String getName() {
        return "BlueMoon";
    }

    public String getID() {
        return "BlueMoon";
    }

    public String getDescription() {
        return "Metal look and feel with a blue theme";
    }

    /**
     * Reads a theme file; resourceBase is the class its relative resource paths would be
     * resolved against. Throws ParseException when the file is not well-formed XML.
     */
    public void load(InputStream input, Class<?> resourceBase) throws ParseException {
        // A null input returns quietly and resourceBase is never read in this stub; Swing's
        // SynthLookAndFeel.load, which the real class inherits, throws IllegalArgumentException
        // when either is null.
        if (input == null) {
            return;
        }
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(input);
        } catch (SAXException e) {
            throw new ParseException("theme file is not well-formed: " + e.getMessage(), 0);
        } catch (IOException e) {
            throw new ParseException("theme file cannot be read: " + e.getMessage(), 0);
        } catch (ParserConfigurationException e) {
            throw new IllegalStateException(e);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                // the stream was read; nothing is lost
            }
        }
    }

    private static class BlueMoonTheme extends DefaultMetalTheme {
        private static final ColorUIResource PRIMARY1 = new ColorUIResource(0x2F, 0x4F, 0x7F);
        private static final ColorUIResource PRIMARY2 = new ColorUIResource(0x6A, 0x8E, 0xC0);
        private static final ColorUIResource PRIMARY3 = new ColorUIResource(0xB4, 0xC8, 0xE6);
        private static final ColorUIResource SECONDARY1 = new ColorUIResource(0x5A, 0x6A, 0x80);
        private static final ColorUIResource SECONDARY2 = new ColorUIResource(0xA8, 0xB8, 0xCC);
        private static final ColorUIResource SECONDARY3 = new ColorUIResource(0xDC, 0xE4, 0xF0);

        public String getName() {
            return "Blue Moon";
        }

        protected ColorUIResource getPrimary1() {
            return PRIMARY1;
        }

        protected ColorUIResource getPrimary2() {
            return PRIMARY2;
        }

        protected ColorUIResource getPrimary3() {
            return PRIMARY3;
        }

        protected ColorUIResource getSecondary1() {
            return SECONDARY1;
        }

        protected ColorUIResource getSecondary2() {
            return SECONDARY2;
        }

        protected ColorUIResource getSecondary3() {
            return SECONDARY3;
        }
    }
}
