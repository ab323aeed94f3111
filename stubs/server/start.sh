#!/bin/sh
# Starts the stand-ins a local run and the tests need (as root; safe to run again):
#  - ejabberd (Debian package) on 127.0.0.1:5222, STARTTLS required, host "localhost",
#    with a certificate for "localhost" made here and a JKS truststore that holds it;
#  - the users a run needs (see USERS below);
#  - the web service and SMS gateway stand-in (src/stub/WebServiceStub.java) on
#    http://127.0.0.1:8089/ and https://127.0.0.1:443/ (same certificate).
# Everything it makes goes to $STUB_DIR (default /tmp/mivezo-stubs):
#  tls/localhost.pem, tls/truststore.jks (password "changeit"), tls/keystore.p12,
#  data/ (uploads, users.properties, sms.log), classes/, stub.log, stub.pid.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
STUB_DIR=${STUB_DIR:-/tmp/mivezo-stubs}
HTTP_PORT=${HTTP_PORT:-8089}
HTTPS_PORT=${HTTPS_PORT:-443}
STOREPASS=changeit
# user:password pairs registered on the XMPP server (JIDs are <user>@localhost).
USERS=${USERS:-"admin:adminpass 15550000001:secret 15550000002:secret 15550000003:secret alice:secret bob:secret"}
TLS=$STUB_DIR/tls
mkdir -p "$TLS" "$STUB_DIR/data"

command -v ejabberdctl >/dev/null || { apt-get update -q && apt-get install -y -q ejabberd; }

# 1. Certificate for localhost, truststore and keystore (made once).
if [ ! -s "$TLS/truststore.jks" ]; then
	rm -f "$TLS"/*
	openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj /CN=localhost \
		-addext "subjectAltName=DNS:localhost,IP:127.0.0.1" \
		-keyout "$TLS/key.pem" -out "$TLS/cert.pem" 2>/dev/null
	cat "$TLS/key.pem" "$TLS/cert.pem" > "$TLS/localhost.pem"
	openssl pkcs12 -export -name localhost -inkey "$TLS/key.pem" -in "$TLS/cert.pem" \
		-passout pass:$STOREPASS -out "$TLS/keystore.p12"
	keytool -importcert -noprompt -alias localhost -file "$TLS/cert.pem" \
		-keystore "$TLS/truststore.jks" -storetype JKS -storepass $STOREPASS >/dev/null 2>&1
fi

# 2. ejabberd config and certificate; (re)start only when they changed or it is down.
install -o ejabberd -g ejabberd -m 640 "$TLS/localhost.pem" /etc/ejabberd/localhost.pem.new
sed "s#@CERTFILE@#/etc/ejabberd/localhost.pem#" "$HERE/ejabberd.yml" > /etc/ejabberd/ejabberd.yml.new
[ -f /etc/ejabberd/ejabberd.yml.dist ] || cp /etc/ejabberd/ejabberd.yml /etc/ejabberd/ejabberd.yml.dist
changed=0
for f in ejabberd.yml localhost.pem; do
	if cmp -s /etc/ejabberd/$f.new /etc/ejabberd/$f; then rm /etc/ejabberd/$f.new
	else mv /etc/ejabberd/$f.new /etc/ejabberd/$f; changed=1; fi
done
chown root:ejabberd /etc/ejabberd/ejabberd.yml; chmod 640 /etc/ejabberd/ejabberd.yml
if ejabberdctl status >/dev/null 2>&1; then
	[ $changed = 0 ] || { ejabberdctl stop >/dev/null; ejabberdctl stopped >/dev/null 2>&1 || sleep 3; }
fi
if ! ejabberdctl status >/dev/null 2>&1; then
	ejabberdctl start
	i=0; until ejabberdctl status >/dev/null 2>&1; do
		i=$((i+1)); [ $i -lt 60 ] || { echo "ejabberd did not start" >&2; exit 1; }; sleep 1
	done
	ejabberdctl started >/dev/null 2>&1 || true
fi

# 3. The web service and SMS gateway stand-in.
if ! curl -s -o /dev/null "http://127.0.0.1:$HTTP_PORT/"; then
	mkdir -p "$STUB_DIR/classes"
	javac -nowarn -d "$STUB_DIR/classes" "$HERE"/src/stub/*.java
	STUB_DIR=$STUB_DIR HTTP_PORT=$HTTP_PORT HTTPS_PORT=$HTTPS_PORT KEYSTORE=$TLS/keystore.p12 \
		KEYSTORE_PASS=$STOREPASS nohup java -cp "$STUB_DIR/classes" stub.WebServiceStub \
		> "$STUB_DIR/stub.log" 2>&1 &
	echo $! > "$STUB_DIR/stub.pid"
	i=0; until curl -s -o /dev/null "http://127.0.0.1:$HTTP_PORT/"; do
		i=$((i+1)); [ $i -lt 30 ] || { echo "web stub did not start" >&2; cat "$STUB_DIR/stub.log" >&2; exit 1; }; sleep 1
	done
fi
# 4. Users: made or given their password again, then made known to the web stub.
for up in $USERS; do
	u=${up%%:*}; p=${up#*:}
	ejabberdctl register "$u" localhost "$p" >/dev/null 2>&1 \
		|| ejabberdctl change_password "$u" localhost "$p" >/dev/null
	curl -s -o /dev/null --data-urlencode "username=$u" --data-urlencode "password=$p" \
		"http://127.0.0.1:$HTTP_PORT/MiveZo/register.php"
done
echo "ejabberd: 127.0.0.1:5222 (localhost); web stub: http://127.0.0.1:$HTTP_PORT/ https://127.0.0.1:$HTTPS_PORT/"
echo "truststore: $TLS/truststore.jks (password $STOREPASS); SMS log: $STUB_DIR/data/sms.log"
