/*
 * Starts VPM.jar in a new Java process from the relative ../jre path, with fixed heap options.
 */
package zaltavio;

public class ShortcutApp {

    public ShortcutApp() {
        try {
            Runtime.getRuntime().exec("../jre/bin/java.exe -Dswing.noxp -Xmx200m -Xms64m -jar VPM.jar");
        }
        catch (Exception e) {
        }
    }

    public static void main(String[] args) {
        new ShortcutApp();
    }
}
