/**
 * Marks types in this package as non-null by default, using jsoup's annotation.
 */
@NonnullByDefault
package main.java.fr.catilinam.Telecraft;

import org.jsoup.internal.NonnullByDefault;
