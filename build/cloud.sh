#!/bin/sh
# Build step run by Maven (antrun, process-test-classes): builds the cloud stand-in (stubs/cloud)
# and starts it in the background for the tests, with fresh state in target/cloud-state. It ends
# with the Maven process that started it. Usage: build/cloud.sh <basedir> <port> <printer port>
set -e
cd "$1"
sh stubs/cloud/build.sh target/cloud > /dev/null
rm -rf target/cloud-state
gson="$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar"
nohup java -cp "target/cloud/classes:$gson" standin.cloud.Main --port "$2" --printer-port "$3" --parent "$PPID" > target/cloud.log 2>&1 &
for i in $(seq 1 100); do
  grep -q "cloud stand-in ready" target/cloud.log && exit 0
  sleep 0.2
done
cat target/cloud.log
exit 1
