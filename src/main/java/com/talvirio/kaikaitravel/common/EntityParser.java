package com.talvirio.kaikaitravel.common;

/**
 * Single-entity parser under its short name; usable wherever a JsonParser.EntityParser is.
 */
public interface EntityParser extends JsonParser.EntityParser {
}
