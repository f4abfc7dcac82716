package me.sydavio.quotes;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class QuotesReader {

    public void createDir() {
        new File(QuotesMain.mainDirectory).mkdir();
    }

    /**
     * Adds each non-blank line of quotes.txt to QuotesMain.quotes, one quote a line. The list is
     * not cleared here: the callers clear it before a reload.
     */
    public void readQuotes() {
        try {
            BufferedReader in = new BufferedReader(new FileReader(QuotesMain.Quotes));
            String line;
            while ((line = in.readLine()) != null) {
                if (!line.trim().isEmpty()) {
                    QuotesMain.quotes.add(line);
                }
            }
            in.close();
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
        }
    }
}
