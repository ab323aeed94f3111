#!/bin/sh
# Stops what start.sh started: the web service / SMS gateway stand-in (by its pid file) and
# ejabberd. Made files stay in $STUB_DIR (default /tmp/mivezo-stubs).
STUB_DIR=${STUB_DIR:-/tmp/mivezo-stubs}
if [ -f "$STUB_DIR/stub.pid" ]; then
	kill "$(cat "$STUB_DIR/stub.pid")" 2>/dev/null || true
	rm -f "$STUB_DIR/stub.pid"
fi
if ejabberdctl status >/dev/null 2>&1; then
	ejabberdctl stop >/dev/null
	ejabberdctl stopped >/dev/null 2>&1 || true
fi
