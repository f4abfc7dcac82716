package me.sydavio.quotes;

/** 1.4's tests, run against this part's QuotesMain. */
class Quotes14aTest extends QuotesTest {
    @Override
    protected String version() {
        return "1.4a";
    }
}
