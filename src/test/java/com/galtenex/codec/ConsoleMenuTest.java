package com.galtenex.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

public class ConsoleMenuTest {

    private final InputStream in = System.in;
    private final PrintStream out = System.out;

    @After
    public void restore() {
        System.setIn(in);
        System.setOut(out);
        AbstractEncryptor.encryptors = null;
    }

    private String run(String typed) {
        System.setIn(new ByteArrayInputStream(typed.getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        ConsoleMenu.main(new String[]{"-nojar"});
        System.setOut(out);
        return printed.toString();
    }

    @Test
    public void saltedDesedeValueDecryptsBackToThePassphrase() {
        // 4 = DesedeEncryptor; 2 sets the salt, 1 encrypts; 0 back, 0 exit
        String printed = run("4\n2\npepper\n\n1\nsecret\n\n0\n0\n");
        Matcher stored = Pattern.compile("SingleFieldEncryptedValue: \\s*(\\S+)").matcher(printed);
        assertTrue(printed, stored.find());
        assertTrue(stored.group(1).startsWith("DesedeEncryptor:pepper:"));
        assertEquals("secret", AbstractEncryptor.decryptValue(stored.group(1)));
    }

    @Test
    public void everyEncryptorOfTheMenuRoundTrips() {
        String printed = run("0\n");
        for (int i = 1; i <= 7; i++) {
            Matcher line = Pattern.compile("\n" + i + "\\. (\\w+)").matcher(printed);
            assertTrue(printed, line.find());
            Encryptor encryptor = AbstractEncryptor.getEncryptor(line.group(1));
            String value = encryptor.getEncryptorId() + ":" + encryptor.encryptPassphrase("password");
            assertEquals(line.group(1), "password", AbstractEncryptor.decryptValue(value));
        }
    }

    @Test
    public void wrongMenuNumbersShowTheMenuAgainAndTextFallsBackToExit() {
        String printed = run("9\nabc\n");
        assertEquals(2, printed.split("- Main Menu -", -1).length - 1);
        assertTrue(printed.contains("have a nice day"));
    }
}
