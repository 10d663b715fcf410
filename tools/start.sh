#!/bin/sh
# The app's start here: MainActivity under Robolectric (its host), with the BSC node stand-in from
# stubs/ running on 127.0.0.1 and the app's node setting (bsc.rpc.url) pointing at it. Prints the
# texts on screen and saves target/screen.png.
cd "$(dirname "$0")/.." || exit 1
port=${BSC_PORT:-18545}
java stubs/BscNodeStandIn.java "$port" &
node=$!
trap 'kill $node 2>/dev/null' EXIT INT TERM
mvn -q test-compile exec:exec@start -Dbsc.rpc.url="http://127.0.0.1:$port"
