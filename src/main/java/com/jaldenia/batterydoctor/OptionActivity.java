package com.jaldenia.batterydoctor;

/**
 * The Settings screen, opened from the drawer, the menus and the tiles: the Modes screen under the
 * title that the manifest gives as its label.
 */
public class OptionActivity extends ModesActivity {
}
