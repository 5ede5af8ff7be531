// Stand-in for the CraftBukkit server and an economy plug-in: loads the plug-in from plugin.yml and runs the console (see the README).
package org.bukkit.craftbukkit.v1_7_R4;

import java.io.*;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.*;

import com.massivecraft.factions.*;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.*;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Economy {
    private final PrintStream out;
    private final JavaPlugin plugin;
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final Map<Integer, Runnable> tasks = new LinkedHashMap<>();
    private final Map<Integer, long[]> taskTicks = new HashMap<>();
    private final Map<UUID, Double> balances = new HashMap<>();
    private long currentTick;

    private final CommandSender console = new CommandSender() {
        public String getName() { return "CONSOLE"; }
        public boolean isOp() { return true; }
        public void sendMessage(String message) { print("CONSOLE", message); }
    };

    @SuppressWarnings("unchecked")
    public CraftServer(File dataFolder, PrintStream out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.setServer(this);
        Map<String, Object> description = new Yaml().load(getClass().getResourceAsStream("/plugin.yml"));
        ((Map<String, Map<String, List<String>>>) description.get("commands")).forEach((name, info) -> {
            PluginCommand command = new PluginCommand();
            commands.put(name, command);
            info.getOrDefault("aliases", new ArrayList<>()).forEach(alias -> commands.put(alias, command));
        });
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, dataFolder);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("plugins/CosmicCoinFlip"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for(String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.console(line);
            } catch(RuntimeException e) {
                e.printStackTrace();
            }
        }
        server.stop();
    }

    public void stop() { plugin.onDisable(); }

    public void console(String line) throws InterruptedException {
        String[] words = line.trim().split(" +", 3);
        if(words[0].startsWith("/")) {
            dispatch(console, line.trim().substring(1));
            return;
        }
        if(words.length < (Arrays.asList("faction", "interact", "chat", "click").contains(words[0]) ? 3 : 2)) {
            if(!words[0].isEmpty()) out.println("Unknown or short line: " + line);
            return;
        }
        try {
            Player player = players.get(words[1].toLowerCase());
            if(words[0].equals("wait")) {
                for(int tick = Integer.parseInt(words[1]); tick > 0; tick--) {
                    Thread.sleep(50);
                    tick();
                }
            } else if(words[0].equals("npc")) {
                Player npc = new Player(this, line.trim().substring(3).trim());
                npc.setMetadata("NPC", new FixedMetadataValue(plugin, true));
                players.put(npc.getName().toLowerCase(), npc);
            } else if(words[0].equals("join")) {
                if(player == null) players.put(words[1].toLowerCase(), player = new Player(this, words[1]));
                if(player.online || player.hasMetadata("NPC")) {
                    out.println(words[1] + " is already here");
                    return;
                }
                player.online = true;
                player.address = InetSocketAddress.createUnresolved(words.length > 2 ? words[2] : "127.0.0.1", 25565);
                callEvent(new PlayerJoinEvent(player));
            } else if(player == null || !player.online) {
                out.println("No online player named " + words[1]);
            } else if(words[0].equals("quit")) {
                player.closeInventory();
                callEvent(new PlayerQuitEvent(player));
                player.online = false;
            } else if(words[0].equals("op")) {
                player.op = true;
            } else if(words[0].equals("money")) {
                if(words.length > 2) balances.put(player.getUniqueId(), Double.parseDouble(words[2]));
                out.println(player.getName() + "'s balance: " + getBalance(player));
            } else if(words[0].equals("faction")) {
                FPlayers.i.get(player).setFaction(new Faction(words[2]));
            } else if(words[0].equals("interact")) {
                Player target = players.get(words[2].toLowerCase());
                if(target == null) out.println("No player or NPC named " + words[2]);
                else callEvent(new PlayerInteractEntityEvent(player, target));
            } else if(words[0].equals("chat")) {
                player.chat(words[2]);
            } else if(words[0].equals("click")) {
                if(player.open == null) player.show();
                else callEvent(new InventoryClickEvent(player, player.open, Integer.parseInt(words[2])));
            } else if(words[0].equals("close")) {
                player.closeInventory();
            } else if(words[0].equals("look")) {
                player.show();
            } else {
                out.println("Unknown line: " + line);
            }
        } catch(NumberFormatException e) {
            out.println("Not a number in: " + line);
        }
    }

    public void print(String name, String message) { out.println("[" + name + "] " + ChatColor.stripColor(message)); }

    /** Runs a command line, without its slash, as the sender. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split(" +");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if(command == null) sender.sendMessage("Unknown command.");
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Hands the event to each listener method that takes it, in priority order. */
    public void callEvent(Event event) {
        for(EventPriority priority : EventPriority.values()) {
            for(Listener listener : listeners) {
                for(Method method : listener.getClass().getMethods()) {
                    EventHandler handler = method.getAnnotation(EventHandler.class);
                    if(handler == null || handler.priority() != priority || !method.getParameterTypes()[0].isInstance(event)) continue;
                    if(handler.ignoreCancelled() && event.isCancelled()) continue;
                    try {
                        method.invoke(listener, event);
                    } catch(ReflectiveOperationException e) {
                        // A handler's exception is rethrown and ends the console line, while
                        // Bukkit logs it and goes on to the other handlers.
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }

    private void tick() {
        currentTick++;
        for(Integer id : new ArrayList<>(tasks.keySet())) {
            long[] ticks = taskTicks.get(id);
            if(ticks[0] > currentTick || !tasks.containsKey(id)) continue;
            ticks[0] += ticks[1];
            (ticks[1] > 0 ? tasks.get(id) : tasks.remove(id)).run();
        }
    }

    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    public List<Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>(players.values());
        online.removeIf(player -> !player.online);
        return online;
    }

    public PluginCommand getPluginCommand(String name) { return commands.get(name); }
    /**
     * Both return the server itself, where Bukkit has separate plug-in and services managers.
     */
    public CraftServer getPluginManager() { return this; }
    public CraftServer getServicesManager() { return this; }
    /**
     * The plugin argument is ignored, while Bukkit ties each registration to its plug-in.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin) { listeners.add(listener); }

    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        // Any service this server implements is served by the server itself. Bukkit returns the
        // registered provider of highest priority, or null.
        return service.isInstance(this) ? new RegisteredServiceProvider<>(service.cast(this)) : null;
    }

    public double getBalance(Player player) { return balances.getOrDefault(player.getUniqueId(), 0.0); }
    public boolean has(Player player, double amount) { return getBalance(player) >= amount; }
    /**
     * Never refuses and lets a balance go below zero. Vault's withdrawPlayer returns an
     * EconomyResponse telling whether it succeeded.
     */
    public void withdrawPlayer(Player player, double amount) { balances.put(player.getUniqueId(), getBalance(player) - amount); }
    public void depositPlayer(Player player, double amount) { withdrawPlayer(player, -amount); }

    public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) { return scheduleSyncRepeatingTask(plugin, task, delay, 0); }

    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        int id = taskTicks.size() + 1;
        tasks.put(id, task);
        taskTicks.put(id, new long[] {currentTick + Math.max(1, delay), period});
        return id;
    }

    public void cancelTask(int taskId) { tasks.remove(taskId); }
}
