// Stand-in for the portal runtime's AceSet: the ACEs of one resource.
package com.webmethods.portal.service.access;

import java.util.ArrayList;

public class AceSet extends ArrayList<Ace> {
}
