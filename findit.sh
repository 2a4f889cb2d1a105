#!/bin/sh
# Lists every radiusd.conf on the machine, one path per line, in idm.shellCmd.tmp.results in the
# working folder, where shellCmd.runCmd reads them. runCmd reads neither of this script's streams,
# so find's error output goes to /dev/null rather than filling a pipe.
/usr/bin/find / -name radiusd.conf > idm.shellCmd.tmp.results 2>/dev/null
exit 0
