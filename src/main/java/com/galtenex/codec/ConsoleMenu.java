/*
 * Interactive console tool that lists the available encryptors and lets the user encrypt
 * passphrases with the chosen one. main may first install a fixed encryptor list; runMainMenu then
 * loads the encryptors and hands the selected one to runEncryptorMenu, which loops until 0 is
 * entered. All input goes through one shared reader on standard input via promptString, and
 * promptInt parses on top of it. A blank line or end of input yields the default, which is 0 in
 * both menus, so end of input leaves each loop.
 */
package com.galtenex.codec;

import com.galtenex.codec.api.Base64Encryptor;
import com.galtenex.codec.api.DesHostEncryptor;
import com.galtenex.codec.api.DesPasswordEncryptor;
import com.galtenex.codec.api.DesedeEncryptor;
import com.galtenex.codec.api.DesedeHostEncryptor;
import com.galtenex.codec.api.PassThroughEncryptor;
import com.galtenex.codec.api.XorEncryptor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ConsoleMenu {

    /**
     * One reader wraps System.in for the whole session, so buffered input is never split between
     * several readers.
     */
    private BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

    public ConsoleMenu(){
    }

    /**
     * Returns the parsed integer, or the default when the text can't be parsed. For example, input
     * "abc" prints a warning and returns 0 for default 0, while " 3 " is trimmed and returns 3.
     */
    int promptInt(String prompt, int defaultValue) {
        String input = this.promptString(prompt, String.valueOf(defaultValue));

        try {
            defaultValue = Integer.valueOf(input.trim());
        } catch (Exception ex) {
            System.err.println("WARNING: " + ex.getClass().getName() + ", " + ex.getMessage());
            System.err.println("  Assume default value: " + defaultValue);
        }

        return defaultValue;
    }

    /**
     * Builds the prompt text; for example, an empty prompt with default "0" becomes "Enter
     * selection (default: [0]) --> ".
     */
    String promptString(String prompt, String defaultValue) {
        if (prompt == null || prompt.length() == 0) {
            prompt = "Enter selection";
        }

        if (defaultValue != null && defaultValue.length() > 0) {
            prompt = prompt + " (default: [" + defaultValue + "])";
        }

        prompt = prompt + " --> ";
        String input = null;

        try {
            System.out.println();
            System.out.print(prompt);
            System.out.flush();
            Thread.sleep(200L);
            // readLine returns null at end of input; that, an empty line or a read error all fall
            // back to the default below.
            input = this.reader.readLine();
            System.out.println();
        } catch (Exception ex) {
            System.err.println("WARNING: " + ex.getMessage());
        }

        if (input == null || input.length() == 0) {
            input = defaultValue;
        }

        return input;
    }

    /**
     * Blocks until a line is read, so the output stays visible before the menu is redrawn; read
     * errors are ignored.
     */
    void pressEnterToContinue() {
        System.err.print("\nPress [Enter] to continue ... ");

        try {
            this.reader.readLine();
        } catch (IOException ex) {
            ;
        }

    }

    public void runEncryptorMenu(String menuName, Encryptor encryptor) {
        int selection;
        do {
            System.out.println("\n\n- Menu: " + menuName + " - Encryptor Menu - ");
            System.out.println("\n- EncryptorId: " + encryptor.getEncryptorId() + "\n");
            System.out.println("\n0. Back to main");
            System.out.println("1. Encrypt a passphrase");
            // Salt options are listed only when the encryptor accepts a salt; cases 2 and 3 check
            // again, so choosing them otherwise just redraws the menu.
            if (encryptor.supportsUserSalt()) {
                System.out.println("2. Enter a user salt for this encryptor");
                System.out.println("3. Generate a new random user salt");
            }

            selection = promptInt("", 0);
            switch(selection) {
                case 1:
                    String passphrase = promptString("Enter passphrase to be encrypted", "passphrase");
                    String encrypted = encryptor.encryptPassphrase(passphrase);

                    System.out.println("Encrypted passphrase: " + encrypted);
                    System.out.println("EncryptorId: " + encryptor.getEncryptorId());
                    // The combined form is the encryptor id, a colon, then the encrypted text.
                    System.out.println("\nSingleFieldEncryptedValue: \n\t" + encryptor.getEncryptorId() + ":" + encrypted);
                    this.pressEnterToContinue();
                    break;
                case 2:
                    if (encryptor.supportsUserSalt()) {
                        String userSalt = this.promptString("Enter user salt to be added into encryptor", "");
                        encryptor.setUserSalt(userSalt);
                        System.out.println("New EncryptorId: " + encryptor.getEncryptorId());
                        this.pressEnterToContinue();
                    }
                    break;
                case 3:
                    if (encryptor.supportsUserSalt()) {
                        System.out.print("Generating a random user salt ... ");
                        // The new salt is the Base64 text of random bytes from DesCipher, turned
                        // into a string so setUserSalt can derive a new key and id.
                        encryptor.setUserSalt(EncodingUtil.utf8ToString(Base64Codec.encode(DesCipher.randomBytes(6))));
                        System.out.println("done");
                        System.out.println("New EncryptorId: " + encryptor.getEncryptorId());
                        this.pressEnterToContinue();
                    }
            }
        } while(selection != 0);

    }

    public static void main(String[] args) {
        ConsoleUtils.printBanner("EncryptorUtil", "5.0.8");
        // With "-nojar", the static encryptor list is replaced by seven built-in encryptors before
        // runMainMenu loads encryptors.
        if (args.length > 0 && args[0].equals("-nojar")) {
            AbstractEncryptor.encryptors = new Encryptor[]{new Base64Encryptor(), new PassThroughEncryptor(), new DesPasswordEncryptor(), new DesedeEncryptor(), new DesHostEncryptor(), new DesedeHostEncryptor(), new XorEncryptor()};
        }

        (new ConsoleMenu()).runMainMenu();
        System.out.println("\n\n~~ have a nice day ~~ \n\n");
    }

    public void runMainMenu() {
        Encryptor[] encryptors = AbstractEncryptor.loadEncryptors(ConsoleMenu.class.getClassLoader());

        int selection;
        do {
            System.out.println("\n\n- Main Menu - ");
            System.out.println("\n0. Exit");

            // Entries are numbered from 1 so that 0 stays the exit choice; selection n maps to
            // index n - 1.
            for(int i = 0; i < encryptors.length; ++i) {
                System.out.println(i + 1 + ". " + encryptors[i].getDisplayName());
            }

            selection = this.promptInt("", 0);
            // Values outside 1..length, negatives included, are ignored and the menu is shown
            // again; only 0 ends the loop.
            if (selection >= 1 && selection <= encryptors.length) {
                this.runEncryptorMenu("" + selection, encryptors[selection - 1]);
            }
        } while(selection != 0);

    }
}
