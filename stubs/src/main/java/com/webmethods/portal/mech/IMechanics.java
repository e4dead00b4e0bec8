// Stand-in for the portal runtime's IMechanics: the behaviour of a kind of thing.
package com.webmethods.portal.mech;

public interface IMechanics {
}
