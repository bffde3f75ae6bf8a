/*
 * Holds constant game data: three score values and two help screens. Both help texts open with the
 * same game description and differ only in the controls section: the first lists keypad keys and
 * arrow keys for each action, and the second tells the player to touch the on-screen buttons.
 * Lines within each text are separated by carriage returns, with a blank line before the controls
 * heading.
 */
package Elradex;

public final class GameConfig {

    /**
     * Three values in ascending order at indexes 0 to 2; any index of 3 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] levelScores = { 250, 750, 1500 };

    // Help screen instructions
    public static final String[] helpTexts = {
        "Elradex is a 2D side - scroller running game, in which you control the cute character 'Elradex'. Elradex brings on the 'stop feature' to avoid swinging axe, fire and other enemies with the right timing. Elradex can grab only Blue Fly, so be careful while grabing enemies. Another important feature of Elradex is the ability to switch from 'Running' mode to 'Rope Climbing' mode when needed. Elradex consists of 5 exciting and challenging levels. Collect maximum coins while playing Elradex so that powers and abilities of Elradex can be upgraded.\r\r"
            + "Game Controls:\r"
            + "Key 1 : Jump Backward \r"
            + "Key 2 / Key Up : Jump Upward /Climb Up \r"
            + "Key 3 : Jump Forward \r"
            + "Key 4 / Key Left : Move Backward \r"
            + "Key 6 / Key Right : Move Forward \r"
            + "Key 8 / Key Down : Climb Down \r"
            + "Key 5 / Key Select : Grab Blue fly and Shoot enemies.",

        "Elradex is a 2D side - scroller running game, in which you control the cute character 'Elradex'. Elradex brings on the 'stop feature' to avoid swinging axe, fire and other enemies with the right timing. Elradex can grab only Blue Fly, so be careful while grabing enemies. Another important feature of Elradex is the ability to switch from 'Running' mode to 'Rope Climbing' mode when needed. Elradex consists of 5 exciting and challenging levels. Collect maximum coins while playing Elradex so that powers and abilities of Elradex can be upgraded.\r\r"
            + "Game Controls:\r"
            + "Touch on respective buttons on screen for desired action." };
}
