#!/usr/bin/env bash
# Starts the app here: the price server's stand-in on 127.0.0.1 (stubs/price-server), then the app under
# Robolectric pointed at it (AppTour prints what each screen shows), then stops the stand-in.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8765}
java stubs/price-server/PriceServer.java "$port" stubs/price-server/Wholesale_Prices.csv &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=AppTour -Dfmv.csv.url="http://127.0.0.1:$port/Wholesale_Prices.csv"
