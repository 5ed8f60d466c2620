// Stand-in for the game's class: a chat message's signature.
package net.minecraft;

public final class class_7469 {
}
