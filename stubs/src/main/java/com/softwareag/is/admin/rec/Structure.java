// Stand-in for the host's Structure: marks an admin API record class.
package com.softwareag.is.admin.rec;

public interface Structure {
}
