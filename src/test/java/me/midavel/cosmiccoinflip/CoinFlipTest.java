/*
 * Each test builds a CraftServer on a fresh temporary data folder, which enables the plug-in. It
 * then feeds console lines for joining, money, chat commands, inventory clicks and waiting ticks.
 * It checks the printed text, balances, the written config and the manager's match list. restart
 * runs onDisable and builds a new server on the same folder, so tests that use it check what was
 * saved.
 */
package me.midavel.cosmiccoinflip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import me.midavel.cosmiccoinflip.struct.CoinFlipMatch;

import org.bukkit.craftbukkit.v1_7_R4.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plug-in through the stand-in server's console, with a fresh data folder each test. */
class CoinFlipTest {

    /** Alice starts a $50,000 match on red; Bob joins it on orange after trying red. */
    private static final String[] START = {"join Alice", "join Bob", "money Alice 100000", "money Bob 100000", "chat Alice /cf 50k", "click Alice 0"};
    /**
     * Bob's first click takes lobby slot 0, which holds Alice's match. In the picker, slot 0 is
     * RED and slot 1 is ORANGE, by color ordinal.
     */
    private static final String[] JOIN = {"chat Bob /cf", "click Bob 0", "click Bob 0", "click Bob 1"};

    @TempDir
    Path folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private CraftServer server;

    /** Runs console lines, enabling the plug-in if needed, and returns what they print. */
    private String run(String... lines) throws Exception {
        if(server == null) server = new CraftServer(folder.toFile(), new PrintStream(out, true));
        // Cleared on each call, so the returned text holds only the output of these lines.
        out.reset();
        for(String line : lines) server.console(line);
        return out.toString();
    }

    private String restart(String... lines) throws Exception {
        server.stop();
        server = null;
        return run(lines);
    }

    /**
     * Passes the whole output as the failure message, so a failure shows what was printed.
     */
    private static void has(String text, String... parts) {
        for(String part : parts) assertTrue(text.contains(part), text);
    }

    private List<CoinFlipMatch> matches() {
        return CosmicCoinFlip.get().getCoinFlipManager().getCoinFlipMatches();
    }

    private String config() throws Exception {
        return new String(Files.readAllBytes(folder.resolve("config.yml")));
    }

    @Test
    void enableClearsStatsOnceAndStopPaysBackWagers() throws Exception {
        // config.yml has no resetStats line yet, so this seeded record is expected to be gone
        // after enabling. The last test writes resetStats: true first and keeps its record.
        Files.write(folder.resolve("stats.yml"), (UUID.randomUUID() + ":\n  wins: 3\n").getBytes());
        run(START);
        run(JOIN);
        // Slot 2 is YELLOW, so Carol's 20,000 match waits while Alice and Bob's match is flipping.
        run("join Carol", "money Carol 100000", "chat Carol /cf 20k", "click Carol 2");
        has(config(), "resetStats: true");
        assertTrue(CosmicCoinFlip.get().getCoinFlipManager().getWinLossStats().isEmpty());
        server.stop();
        // The stopped server still answers money lines. Splitting on the phrase gives one more
        // piece than its count. The newline after each balance keeps the last piece non-empty, so
        // split does not drop it.
        assertEquals(3, run("money Alice", "money Bob", "money Carol").split("balance: 100000.0").length - 1);
    }

    @Test
    void startingAMatchTakesTheWagerAndBlocksAnother() throws Exception {
        has(run(START), "Coin Flip queued");
        assertEquals(CoinFlipMatch.MatchState.WAITING, matches().get(0).getMatchState());
        has(run("money Alice"), "balance: 50000.0");
        assertEquals(2, run("chat Alice /cf 20k", "chat Alice /cf", "click Alice 0").split("already in a Coin Flip Match").length - 1);
    }

    @Test
    void flipPaysOnePlayerThePotLessTaxAndStatsAreKept() throws Exception {
        run(START);
        has(run(JOIN), "[Bob] Color already taken!");
        // 65 ticks covers the 60 the flip needs. 100,000 minus the 50,000 stake, plus the 95,000
        // payout, gives the winner 145,000; the loser stays at 50,000.
        has(run("wait 65", "money Alice", "money Bob"), "balance: 145000.0", "balance: 50000.0");
        // Paid is 5% of the 100,000 pot.
        has(restart("join Alice", "join Bob", "chat Alice /cf stats", "chat Bob /cf stats"), "Wins: 1 - $50,000", "Losses: 1 - $50,000", "Paid: $5,000");
    }

    @Test
    void cancelPaysBackOnlyWhileWaiting() throws Exception {
        run(START);
        has(run("chat Alice /cf cancel", "money Alice"), "balance: 100000.0");
        run("chat Alice /cf 50k", "click Alice 0");
        run(JOIN);
        has(run("chat Alice /cf cancel"), "You can not leave");
    }

    @Test
    void toggledOffPlayersGetNoWinNotification() throws Exception {
        run("join Carol", "join Dave", "chat Carol /cf stfu");
        run(START);
        run(JOIN);
        String result = run("wait 65");
        // Carol is not an op, so no line at all may be addressed to her.
        assertTrue(result.contains("[Dave] ") && !result.contains("[Carol]"), result);
        has(restart("join Carol", "chat Carol /cf toggle"), "turned ON");
    }

    @Test
    void statsHelpAndUsage() throws Exception {
        has(run("join Alice", "chat Alice /cf stats", "chat Alice /cf help", "chat Alice /cf setmax 5"), "Total Wins: 0 - $0", "Coin Flip Help", "/coinflip <betAmount>");
    }

    @Test
    void setmaxIsSavedAndBigFlipsAlertOperators() throws Exception {
        has(run("/cf setmax many"), "Invalid number!");
        // A threshold equal to the wager is enough, since the check is at or above it. Every
        // player joins from the same default address, hence "same IP".
        run("/cf setmax 50000", "join Carol", "op Carol");
        has(config(), "alertAmount: 50000");
        run(START);
        run(JOIN);
        has(run("wait 65"), "[Carol] [Alert] Alice vs Bob for $50,000, same IP!");
    }

    @Test
    void quittingWhileWaitingPaysBack() throws Exception {
        run(START);
        has(run("quit Alice", "join Alice", "money Alice"), "balance: 100000.0");
    }

    @Test
    void onlyTheCoinFlipperNpcOpensTheLobby() throws Exception {
        // The interact line is split into at most three words, so a two-word name such as Coin
        // Flipper stays whole.
        assertFalse(run("join Alice", "join Bob", "interact Alice Bob").contains("opened"));
        has(run("npc Coin Flipper", "interact Alice Coin Flipper"), "opened \"Coin Flip Matches");
    }

    @Test
    void amountChecks() throws Exception {
        has(run("join Alice", "money Alice 20000", "chat Alice /cf 0", "chat Alice /cf 9999", "chat Alice /cf 1m"), "valid amount", "atleast $10,000", "do not have that much");
        // The expected output is empty: this amount prints nothing at all.
        assertEquals("", run("chat Alice /cf 1.5k"));
        has(run("chat Alice /cf 20k"), "Choose a Color");
    }

    @Test
    void lobbyRefreshWaitsThreeSeconds() throws Exception {
        run("join Alice", "chat Alice /cf", "click Alice 53");
        has(run("wait 1", "click Alice 53"), "Please wait 3 seconds");
        // Each waited tick also sleeps 50 ms, so 60 ticks also take about 3 seconds of real time.
        has(run("wait 60", "click Alice 53", "wait 1"), "opened");
    }

    @Test
    void aClosedColorMenuStartsANewMatchInsteadOfJoining() throws Exception {
        run(START);
        run("chat Bob /cf", "click Bob 0", "close Bob", "chat Bob /cf 20k", "click Bob 1");
        assertEquals(2, matches().size());
        assertEquals(CoinFlipMatch.MatchState.WAITING, matches().get(0).getMatchState());
    }

    @Test
    void dailyFiguresReadZeroOnALaterDate() throws Exception {
        Files.write(folder.resolve("config.yml"), "resetStats: true".getBytes());
        // The UUID is built the way Alice's must be for this record to reach her. The daily fields
        // carry an old date.
        Files.write(folder.resolve("stats.yml"), (UUID.nameUUIDFromBytes("OfflinePlayer:Alice".getBytes()) + ":\n  wins: 3\n  date: '2020-01-01'\n  dailyWins: 3\n").getBytes());
        has(run("join Alice", "chat Alice /cf stats"), "Wins Today: 0 - $0", "Total Wins: 3 - $0");
    }
}
