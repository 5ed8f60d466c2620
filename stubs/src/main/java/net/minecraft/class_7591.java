// Stand-in for the game's class: a chat message's indicator.
package net.minecraft;

public final class class_7591 {
}
