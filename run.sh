#!/usr/bin/env bash
# Builds 2048 Puzzle and starts it in MicroEmulator (needs a display).
# Usage: ./run.sh [--keypad] [--locale LOCALE]
#   --keypad         keypad layout (cursor, arrow keys, soft keys); the touch layout is the default
#   --locale LOCALE  microedition.locale, en-US by default (vi-VN shows the promo banner)
set -e
cd "$(dirname "$0")"
keyboard=(-Dcom.nokia.keyboard.type=OnekeyBack)
locale=en-US
while [ $# -gt 0 ]; do
    case "$1" in
        --keypad) keyboard=() ;;
        --locale) locale=$2; shift ;;
    esac
    shift
done
mvn -q -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
classpath="target/classes:$(cat target/classpath.txt)"
# the stand-in for the cloud user and scoreboard service (stubs/standin/CloudServer.java)
cloud_port=${CLOUD_PORT:-18042}
java -cp "$classpath" standin.CloudServer "$cloud_port" &
# the stand-in for the ad network (stubs/standin/AdServer.java), reached as the emulator's HTTP proxy
ad_port=${AD_PORT:-18043}
java -cp "$classpath" standin.AdServer "$ad_port" &
trap 'kill $(jobs -p) 2>/dev/null' EXIT
java -Dmicroedition.locale="$locale" "${keyboard[@]}" -Dcloud.baseUrl="http://127.0.0.1:$cloud_port/" \
    -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$ad_port" \
    -cp "$classpath" org.microemu.app.Main --resizableDevice 240 320 --propertiesjad 2048puzzle.jad \
    --appclassloader system com.bridero._2048puzzle.Midlet
