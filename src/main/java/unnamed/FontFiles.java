/*
 * Holds one shared constant array of font entries. As an interface field it is implicitly public,
 * static and final, so any class can read it through FontFiles.fontFiles or by implementing the
 * interface.
 */
package unnamed;

public interface FontFiles {
    /**
     * Entry 0, "System", is the only entry without a font-file extension. Code that indexes into
     * this array gets position-dependent values, so inserting an entry shifts every later index.
     */
    String[] fontFiles = {"System", "47-Bold.ttf",
            "Amatic-Bold.ttf", "AmaticSC-Regular.ttf",
            "AvenirNextLTPro-Regular.otf", "BEBAS___.ttf", "Benthem-Bold.otf",
            "Benthem-Regular.otf", "Beyond Wonderland.ttf",
            "CaviarDreams.ttf", "Caviar_Dreams_Bold.ttf",
            "Dynalight-Regular.otf", "Elephant Regular.ttf",
            "Frank Knows.ttf", "Gingerbread House.ttf", "GoodDog.otf",
            "GrandHotel-Regular.otf", "GreatVibes-Regular.otf", "Higher.otf",
            "KaushanScript-Regular.otf", "LikeCockatoos.ttf",
            "LikeCockatoosBold.ttf", "Magna-BlackCondensed.ttf",
            "NEON____.TTF", "Nemo Nightmares.ttf", "PEPSI_pl.ttf",
            "Pacifico.ttf", "Ridge-Regular.otf", "Roboto-Bold.ttf",
            "Roboto-Thin.ttf", "SHPinscher-Regular.otf",
            "Sniglet-ExtraBold.otf", "Sniglet-Regular.otf", "TROGN___.ttf",
            "blackjack.otf", "budmo jiggler.ttf", "budmo jigglish.ttf",
            "burnstown dam.ttf", "clutchee.otf", "crackman front.ttf",
            "crackman.ttf", "earwig factory rg.ttf", "glazkrak.ttf",
            "iomanoid front.ttf", "iomanoid.ttf", "itlivesintheswamp.ttf",
            "plstk.ttf", "shlop rg.ttf", "tombats4.ttf", "villa_didot.otf",
            "villa_didot_black.otf", "villa_didot_outline.otf",
            "youre gone.ttf"};
}
