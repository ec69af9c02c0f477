// Stand-in for the docking library's perspective manager: lays a perspective out in a window's
// docking port (the first JYDockingPort found in the window), keeps the perspectives it has
// laid out, with the changes the user made to a layout before leaving it, and stores them to
// and reads them from an XML properties file (storing makes the file's missing folder first).
package de.javasoft.swing.jydocking;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import de.javasoft.swing.JYDockingPort;

public class PerspectiveManager implements IPerspectiveManager {
    private static final PerspectiveManager instance_ = new PerspectiveManager();

    private IPerspectiveFactory factory_;
    private String persistenceKey_;
    private final Map<String, Perspective> perspectives_ = new LinkedHashMap<String, Perspective>();
    private Perspective current_;
    private JYDockingPort currentPort_;

    static PerspectiveManager instance() {
        return instance_;
    }

    /**
     * Lays out perspective persistentId in window. The perspective kept from before is used
     * unless reset is true or there is none; then the factory builds it afresh. Throws
     * IllegalArgumentException when neither knows the ID.
     */
    public static void loadPerspective(String persistentId, Window window, boolean reset) {
        instance_.load(persistentId, window, reset);
    }

    private void load(String persistentId, Window window, boolean reset) {
        JYDockingPort port = DockingManager.findPort(window);
        if (port == null) {
            throw new IllegalArgumentException("no docking port in the window");
        }
        Perspective perspective = reset ? null : perspectives_.get(persistentId);
        if (perspective == null && factory_ != null) {
            perspective = factory_.getPerspective(persistentId);
        }
        if (perspective == null) {
            throw new IllegalArgumentException("unknown perspective " + persistentId);
        }
        perspectives_.put(persistentId, perspective);
        if (current_ != null && current_ != perspective && currentPort_ == port) {
            current_.getModel().setEntries(DockingManager.capture(port));
        }
        current_ = perspective;
        currentPort_ = port;
        DockingManager.apply(perspective.getModel().entries(), port);
        perspective.fireLoaded();
    }

    public void setFactory(IPerspectiveFactory factory) {
        factory_ = factory;
    }

    public void setPersistenceKey(String key) {
        persistenceKey_ = key;
    }

    public Perspective getCurrentPerspective() {
        return current_;
    }

    public Perspective[] getPerspectives() {
        return perspectives_.values().toArray(new Perspective[perspectives_.size()]);
    }

    public void removePerspective(Perspective perspective) {
        perspectives_.remove(perspective.getID());
        if (current_ == perspective) {
            current_ = null;
            currentPort_ = null;
        }
    }

    public void storePerspectives(Window window, String key) throws IOException {
        if (current_ != null && currentPort_ == DockingManager.findPort(window)) {
            current_.getModel().setEntries(DockingManager.capture(currentPort_));
        }
        Properties props = new Properties();
        int i = 0;
        for (Perspective perspective : perspectives_.values()) {
            String prefix = "perspective." + i + ".";
            props.setProperty(prefix + "id", perspective.getID());
            props.setProperty(prefix + "name", perspective.getName());
            List<PerspectiveModel.Entry> entries = perspective.getModel().entries();
            props.setProperty(prefix + "entries", String.valueOf(entries.size()));
            for (int j = 0; j < entries.size(); j++) {
                PerspectiveModel.Entry entry = entries.get(j);
                String entryPrefix = prefix + "entry." + j + ".";
                props.setProperty(entryPrefix + "id", entry.id);
                if (entry.relative != null) {
                    props.setProperty(entryPrefix + "relative", entry.relative);
                    props.setProperty(entryPrefix + "region", entry.region);
                    props.setProperty(entryPrefix + "ratio", String.valueOf(entry.ratio));
                }
            }
            i++;
        }
        props.setProperty("perspectives", String.valueOf(i));
        new File(key).getAbsoluteFile().getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(key);
        try {
            props.storeToXML(out, "docking perspectives");
        } finally {
            out.close();
        }
    }

    public boolean restorePerspectives(Window window, boolean reload) {
        if (persistenceKey_ == null || !new File(persistenceKey_).isFile()) {
            return false;
        }
        Properties props = new Properties();
        try {
            InputStream in = new FileInputStream(persistenceKey_);
            try {
                props.loadFromXML(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            System.err.println("docking perspectives not read from " + persistenceKey_ + ": " + e);
            return false;
        }
        int count = Integer.parseInt(props.getProperty("perspectives", "0"));
        for (int i = 0; i < count; i++) {
            String prefix = "perspective." + i + ".";
            Perspective perspective = new Perspective(props.getProperty(prefix + "id"),
                    props.getProperty(prefix + "name"));
            List<PerspectiveModel.Entry> entries = new ArrayList<PerspectiveModel.Entry>();
            int entryCount = Integer.parseInt(props.getProperty(prefix + "entries", "0"));
            for (int j = 0; j < entryCount; j++) {
                String entryPrefix = prefix + "entry." + j + ".";
                entries.add(new PerspectiveModel.Entry(props.getProperty(entryPrefix + "id"),
                        props.getProperty(entryPrefix + "relative"),
                        props.getProperty(entryPrefix + "region"),
                        Float.parseFloat(props.getProperty(entryPrefix + "ratio", "0"))));
            }
            perspective.getModel().setEntries(entries);
            if (current_ != null && current_.getID().equals(perspective.getID())) {
                current_ = perspective;
            }
            perspectives_.put(perspective.getID(), perspective);
        }
        JYDockingPort port = DockingManager.findPort(window);
        if (reload && current_ != null && port != null && port == currentPort_) {
            DockingManager.apply(current_.getModel().entries(), port);
            current_.fireLoaded();
        }
        return count > 0;
    }
}
