// Stand-in for Bukkit's Event, holding the cancelled flag of its cancellable events.
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public enum Result { DENY }

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancelled) { this.cancelled = cancelled; }
}
