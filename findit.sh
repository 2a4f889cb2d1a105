#!/bin/sh
# Lists every radiusd.conf on the machine, one path per line, in idm.shellCmd.tmp.results in the
# working folder, where shellCmd.runCmd reads them. find's error output goes to /dev/null.
/usr/bin/find / -name radiusd.conf > idm.shellCmd.tmp.results 2>/dev/null
exit 0
