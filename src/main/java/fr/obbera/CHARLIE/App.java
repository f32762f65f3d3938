/*
 * Holds static, process-wide state: it outlives activities, so tests must reset it themselves.
 */
package fr.obbera.CHARLIE;

import java.util.LinkedList;
import java.util.List;

/**
 * The state the map reads: the Charlies last loaded, and the user's own Charlie once known.
 */
public class App {

	public static List<Charlie> charlies = new LinkedList<Charlie>();
	public static Charlie me;
}
