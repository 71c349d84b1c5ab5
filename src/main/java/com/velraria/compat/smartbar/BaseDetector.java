/*
 * An empty base class with no members, which SmartBarDetector extends.
 */
package com.velraria.compat.smartbar;

public class BaseDetector {

}
