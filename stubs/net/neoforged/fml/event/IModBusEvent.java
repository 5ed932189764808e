// Stand-in for the host (NeoForge FML): marks events posted on mod buses.
package net.neoforged.fml.event;

public interface IModBusEvent {
}
