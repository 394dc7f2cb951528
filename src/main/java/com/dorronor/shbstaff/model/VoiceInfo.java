/*
 * An empty class that declares no fields or methods.
 */
package com.dorronor.shbstaff.model;

public class VoiceInfo {
}
