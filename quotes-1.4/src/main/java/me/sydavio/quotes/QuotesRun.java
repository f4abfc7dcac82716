/*
 * Scheduled task body that broadcasts one random quote per run.
 */
package me.sydavio.quotes;

public class QuotesRun implements Runnable{
    @Override
    public void run(){
        QuotesMain.pickRandom();
    }
}
