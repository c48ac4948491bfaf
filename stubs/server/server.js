// Stub server: a small working replacement for the app's live server, on this machine only.
// GET /live           the live data: socket.io URL, ICE/room API base URL and clips base URL
// GET /clips/<n>.mp4  the prerecorded clips in clips/ (404 when missing)
// GET /api/iceservers the ICE servers from settings.json and a room: the first caller gets a
//                     new room and waits in it, the next caller gets that same room
// socket.io           signalling: "create or join" a room, "message" relayed to the other peer,
//                     "bye" (or a dropped peer) reported to the other peer
// Settings: settings.json beside this file; PORT and HOST override its port and host.
const fs = require('fs');
const http = require('http');
const path = require('path');
const { Server } = require('socket.io');

const settings = JSON.parse(fs.readFileSync(path.join(__dirname, 'settings.json'), 'utf8'));
const port = Number(process.env.PORT || settings.port);
const host = process.env.HOST || settings.host;
const clipsDir = path.join(__dirname, 'clips');

let waitingRoom = null;
let waitingSince = 0;
let nextUserId = 1;

function sendJson(res, body) {
  res.writeHead(200, { 'Content-Type': 'application/json' });
  res.end(JSON.stringify(body));
}

function iceServers(url) {
  const userId = nextUserId++;
  let roomId = waitingRoom;
  // a room whose caller never joined it within 15 s is given up
  if (roomId && !io.sockets.adapter.rooms.get(roomId) && Date.now() - waitingSince > 15000) roomId = null;
  if (roomId) {
    waitingRoom = null;
  } else {
    roomId = 'room' + userId;
    waitingRoom = roomId;
    waitingSince = Date.now();
  }
  console.log(`iceservers: device ${url.searchParams.get('deviceId')} user ${userId} room ${roomId}`);
  return { Status: 'success', UserId: userId, RoomId: roomId, iceServerList: settings.iceServers };
}

const server = http.createServer((req, res) => {
  const base = `http://${req.headers.host}`;
  const url = new URL(req.url, base);
  const clip = url.pathname.match(/^\/clips\/(\d+)\.mp4$/);
  const file = clip && path.join(clipsDir, `${clip[1]}.mp4`);
  if (req.method === 'GET' && url.pathname === '/live') {
    sendJson(res, [{ socketid: base, serverurl: `${base}/api/`, ghunturid: `${base}/clips/` }]);
  } else if (req.method === 'GET' && url.pathname === '/api/iceservers') {
    sendJson(res, iceServers(url));
  } else if (req.method === 'GET' && file && fs.existsSync(file)) {
    res.writeHead(200, { 'Content-Type': 'video/mp4', 'Content-Length': fs.statSync(file).size });
    fs.createReadStream(file).pipe(res);
  } else if (!url.pathname.startsWith('/socket.io/')) {
    res.writeHead(404);
    res.end('not found');
  }
});

const io = new Server(server);

function leave(socket) {
  const room = socket.data.room;
  if (!room) return;
  socket.data.room = null;
  socket.to(room).emit('bye', room);
  socket.leave(room);
  if (waitingRoom === room && !io.sockets.adapter.rooms.get(room)) waitingRoom = null;
}

io.on('connection', (socket) => {
  socket.on('create or join', (room, deviceId) => {
    const members = io.sockets.adapter.rooms.get(room);
    const count = members ? members.size : 0;
    console.log(`create or join: ${room} by ${deviceId} (${count} in it)`);
    if (count >= 2) {
      socket.emit('full', room);
      return;
    }
    socket.join(room);
    socket.data.room = room;
    if (count === 0) {
      socket.emit('created', room);
    } else {
      socket.to(room).emit('join', room);
      socket.emit('joined', room);
    }
  });
  socket.on('message', (message) => {
    if (socket.data.room) socket.to(socket.data.room).emit('message', message);
  });
  socket.on('bye', () => leave(socket));
  socket.on('disconnecting', () => leave(socket));
});

server.listen(port, host, () => console.log(`stub server on http://${host}:${port}`));
