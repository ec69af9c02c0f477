package vpm;

/**
 * The main window's string bundle, which zaltavio.Localizer falls back to before it is given one:
 * like the panels' bundle, it gives the strings of the one bundle common.Impact.
 */
public class Impact extends zenriria.Resources {
}
